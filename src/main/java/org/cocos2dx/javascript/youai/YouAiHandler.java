/*
 * Static bridge between the game's JavaScript layer and the YaPlatform SDK plus Adjust. init must
 * run first: it stores the activity that login, binding, purchase, share, GAID and channel lookups
 * use, then starts the SDK. A successful start triggers the GAID lookup and the Adjust attribution
 * request. The SDK operations report back through listeners. Each listener formats a call on a
 * cm.NativeHelper or cm.DataTrackerMgr handler and passes it to AppActivity.callAppFun. Every
 * SDK-supplied string argument goes through quoteJs because it is placed inside single quotes.
 */
package org.cocos2dx.javascript.youai;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.ya.sdk.PayParams;
import com.ya.sdk.ShareParams;
import com.ya.sdk.YaSDK;
import com.ya.sdk.api.IC4AdjustListener;
import com.ya.sdk.api.IC4SDKGetBindListener;
import com.ya.sdk.api.IC4SDKListener;
import com.ya.sdk.api.IC4SDKLoginListener;
import com.ya.sdk.api.SdkError;
import com.ya.sdk.api.YaPlatform;
import com.ya.sdk.log.YLog;
import com.ya.sdk.verify.YaToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.ixtalio.fleet.R;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class YouAiHandler {

    private static AppActivity act;
    private static String TAG = "YouAiHandler";
    /**
     * Holds the first non-empty advertising id once read; getGaId then answers from it without
     * asking Adjust again.
     */
    private static String GAID;

    // Escapes text so it stays literal inside a single-quoted JavaScript string.
    private static String quoteJs(Object value) {
        // Backslash is escaped first so the escapes added afterwards are not doubled, e.g. it's
        // becomes it\'s. A quote, a newline or a U+2028/U+2029 separator would otherwise end or
        // break the single-quoted literal in some JavaScript engines. String.valueOf turns null
        // into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public static void init(AppActivity ac){
        YouAiHandler.act = ac;
        YouAiHandler.initSDK();
    }


    public static void initSDK(){
        YaPlatform.getInstance().init(act, new IC4SDKListener() {
            @Override
            public void complete(boolean state, SdkError error) {
                if (state) {
                    // Runs only when the SDK starts successfully, so a failed start sends neither
                    // the GAID nor the attribution callback.
                    YouAiHandler.getGaId();
                    YaPlatform.getInstance().getAdjustAttribution(new IC4AdjustListener() {
                        @Override
                        public void complete(IC4AdjustListener.AdjustParams adjustParams) {
                            YLog.i(adjustParams.toString());
                            // The attribution is sent as its toString text, not as separate JSON
                            // fields.
                            AppActivity.callAppFun(String.format(
                                    "cm.NativeHelper.YALoginHandler.getAdjustAttribution('%s')", quoteJs(adjustParams.toString())));
                        }
                    });
                }
            }
        });
    }

    public static void login() {
        YaPlatform.getInstance().login(act, new IC4SDKLoginListener() {
            @Override
            public void complete(boolean state, YaToken ya, SdkError error) {
                if (state) {
                    String token = ya.getToken();
                    String moveCode = ya.getMoveCode();

                    List<String> bindStrList = ya.getBindList();
                    // The bind list is sent as JSON array text, so entries x and y become
                    // ["x","y"]; quoteJs leaves the double quotes alone.
                    JSONArray bindArray = new JSONArray(bindStrList);
                    String bindListMsg = bindArray.toString();
                    // The third and fifth arguments are always empty strings. Error codes here and
                    // below are formatted with %s inside quotes, so JavaScript receives them as
                    // strings, e.g. 1001 arrives as '1001'.
                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onLoginSucc('%s', '%s', '%s', '%s', '%s')", quoteJs(token), quoteJs(bindListMsg), "", quoteJs(moveCode), ""));
                }else {
                    int errCode = error.code;
                    String errMsg = error.errorMsg;

                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onLoginFail('%s' ,'%s')", errCode, quoteJs(errMsg)));
                }

            }
        });

    }

    public static boolean getDeviceMoveStatus(){
        return YaSDK.getInstance().isDeviceMove();
    }

    /**
     * The bound type is not returned; it goes to getBindAccountTypeSucc, or the code and message
     * go to getBindAccountTypeFailed.
     */
    public static void getBindAccountType(){
        YaPlatform.getInstance().getBindInfo(new IC4SDKGetBindListener() {
            @Override
            public void complete(boolean success, String type, SdkError error) {
                int errCode = error.code;
                String errMsg = error.errorMsg;

                if(success){
                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.getBindAccountTypeSucc('%s')", quoteJs(type)));
                }else {
                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.getBindAccountTypeFailed('%s', '%s')", errCode, quoteJs(errMsg)));
                }


            }
        });
    }

    public static void bindAccountAndroid(){
        YaPlatform.getInstance().bindThird(act, new IC4SDKListener() {
            @Override
            public void complete(boolean success, SdkError error) {
                if(success){
                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onBindSuccess()"));
                }else {
                    int errCode = error.code;
                    String errMsg = error.errorMsg;

                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onBindFailed('%s', '%s')", errCode, quoteJs(errMsg)));
                }
            }
        });
    }

    public static void setMoveCodePassword(String moveCode, String movePwd){
        // Passes the move code and password to the SDK; only success, or the error code and
        // message, comes back to JavaScript.
        YaPlatform.getInstance().setMovePwd(moveCode, movePwd, new IC4SDKListener() {
            @Override
            public void complete(boolean success, SdkError error) {

                if(success){
                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onSetMoveCodePasswordSucc()"));
                }else {
                    int errCode = error.code;
                    String errMsg = error.errorMsg;

                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onSetMoveCodePasswordFailed('%s' ,'%s')", errCode, quoteJs(errMsg)));
                }
            }
        });
    }

    public static void startDataTransition(String moveCode, String movePwd){
        YaPlatform.getInstance().executeMove(moveCode, movePwd, new IC4SDKListener() {
            @Override
            public void complete(boolean success, SdkError error) {

                if(success){
                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onStartDataTransitionSucc()"));
                }else {
                    int errCode = error.code;
                    String errMsg = error.errorMsg;

                    AppActivity.callAppFun(String.format(
                            "cm.NativeHelper.YALoginHandler.onStartDataTransitionFailed('%s' ,'%s')", errCode, quoteJs(errMsg)));
                }
            }
        });
    }

    public static void purchase(String info) {

        try {
            // optString gives an empty string for a missing key, and empty values are skipped
            // below, so PayParams keeps its defaults for them. The JSON key playerId fills the
            // role id.
            JSONObject paramsObj = new JSONObject(info);
            String orderId = paramsObj.optString("orderId");
            String productId = paramsObj.optString("productId");
            String roleId = paramsObj.optString("playerId");
            String roleName = paramsObj.optString("roleName");//角色名称
            String serverId = paramsObj.optString("serverId");
            // optDouble yields NaN for a missing or non-numeric price; NaN, zero and negative
            // values all fail the price > 0 check, so no price is set.
            double price =paramsObj.optDouble("price");
            String currency = paramsObj.optString("currency");

            PayParams payParams = new PayParams();
            if (!TextUtils.isEmpty(orderId)) {
                payParams.setOrderId(orderId);
            }

            if (!TextUtils.isEmpty(productId)) {
                payParams.setProductId(productId);
            }

            if (!TextUtils.isEmpty(roleId)) {
                payParams.setRoleId(roleId);
            }

            if (!TextUtils.isEmpty(roleName)) {
                payParams.setRoleName(roleName);
            }

            if (!TextUtils.isEmpty(serverId)) {
                payParams.setServerId(serverId);
            }

            if (price > 0) {
                payParams.setPrice(price);
            }

            if (!TextUtils.isEmpty(currency)) {
                payParams.setCurrency(currency);
            }

            YaPlatform.getInstance().pay(act, payParams, new IC4SDKListener() {
                @Override
                public void complete(boolean state, SdkError sdkError) {
                    int errorCode = sdkError.code;
                    String errorMsg = sdkError.errorMsg;

                    if(state){
                        // The success call passes the SDK result's code, not an order id or
                        // receipt.
                        AppActivity.callAppFun(String.format(
                                "cm.NativeHelper.YAPayHandler.onTransactionPurchased('%s')", errorCode));
                    }else {
                        AppActivity.callAppFun(String.format(
                                "cm.NativeHelper.YAPayHandler.onBillingResponse('%s', '%s')", errorCode, quoteJs(errorMsg)));
                    }
                }
            });
        } catch (Exception e) {
            // Malformed JSON or any other exception ends here: the SDK is not called and
            // JavaScript gets no callback.
            e.printStackTrace();
        }

    }

    public static void shareData(final String info) {
        try {
            JSONObject paramsObj = new JSONObject(info);
            String shareUrl = paramsObj.optString("url");
            String shareContent = paramsObj.optString("content_url");
            // getJSONArray throws when images is absent or not an array, so the catch below skips
            // the share entirely.
            JSONArray shareArray = paramsObj.getJSONArray("images");

            ShareParams shareParams = new ShareParams();
            if (!TextUtils.isEmpty(shareUrl)) {
                shareParams.setUrl(shareUrl);
            }

            if (!TextUtils.isEmpty(shareContent)) {
                shareParams.setContent(shareContent);
            }

            if (shareArray != null && shareArray.length() > 0) {
                // Only the first entry is used, read as a file path; BitmapFactory.decodeFile
                // returns null when the file cannot be decoded, and that null is passed to setImg.
                shareParams.setImg(BitmapFactory.decodeFile(shareArray.getString(0)));
            }

            YaPlatform.getInstance().share(act, shareParams, new IC4SDKListener() {
                @Override
                public void complete(boolean success, SdkError error) {
                    if(success){
                        AppActivity.callAppFun(String.format("cm.NativeHelper.YAShareHandler.onShareSuccess()"));
                    }else {
                        int errCode = error.code;
                        String errMsg = error.errorMsg;
                        AppActivity.callAppFun(String.format("cm.NativeHelper.YAShareHandler.onShareFailed('%s', '%s')",errCode, quoteJs(errMsg)));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // eventValue is ignored; an empty value is always sent.
    public static void onEventTrack(String eventName, String eventValue){
        YaPlatform.getInstance().onEventTrack(eventName, "");
    }

    public static void onEventTrackByYouaiSDK(String eventName, String customId, String yaEventDic){

        // Arguments stay null when the dictionary is empty or fails to parse, and the event is
        // still tracked with null arguments.
        HashMap<String, String> arguments = null;

        boolean isNull = TextUtils.isEmpty(yaEventDic);
        if(!isNull){
            try {
                JSONObject eventDic = new JSONObject(yaEventDic);
                arguments = toHashMap(eventDic);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        YaPlatform.getInstance().onCustomTrack(eventName, customId, arguments, "info");
    }

    public static String getChannelId(){

        // Read from the app's string resources through act, so init must have run.
        return act.getString(R.string.channel_id);
    }

    public static int getCurrChannel(){

        return YaSDK.getInstance().getCurrChannel();
    }

    public static boolean isSDKAvailable(){
        // Constant; no SDK state is consulted.
        return true;
    }

    public static String getAdjustAdid() {
        return Adjust.getAdid();
    }

    public static void getGaId() {
        // A cached id is answered synchronously, without calling Adjust.
        if(GAID!=null){
            AppActivity.callAppFun(String.format("cm.DataTrackerMgr.getGaIdSucc('%s')", quoteJs(GAID)));
            return;
        }
        YLog.i("do get gaid");
        Adjust.getGoogleAdId(act, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String gaId) {
                // An empty or null id is not cached, so the next call asks Adjust again.
                if (TextUtils.isEmpty(gaId)) {
                    AppActivity.callAppFun(String.format("cm.DataTrackerMgr.getGaIdFail()"));
                } else {
                    YLog.i("gaid" + gaId);
                    GAID = gaId;
                    AppActivity.callAppFun(String.format("cm.DataTrackerMgr.getGaIdSucc('%s')", quoteJs(GAID)));
                }
            }
        });
    }

    /**
     * Copies a flat JSON object whose values are strings into a new map; an empty object gives an
     * empty map.
     */
    public static HashMap<String, String> toHashMap(JSONObject object) {
        HashMap<String, String> data = new HashMap<String, String>();

        Iterator it = object.keys();
        try {
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                // The cast fails for any value that is not a string, such as a number. The catch
                // then ends the loop, so keys iterated before it are kept and the rest are
                // dropped.
                String value = (String) object.get(key);
                data.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
