/*
 * Central singleton that wires app startup, plugin loading, login, account binding and
 * account-move requests together, and reports each result to registered listeners.
 * onAppAttachBaseContext has to run first: it reads metadata and SDK params through PluginFactory,
 * sets the sandbox flag that getYAServerURL depends on, and builds the application listener list
 * that AppCreate, onAppConfigurationChanged and onTerminate later call. init(Activity) then stores
 * the game activity and starts the HTTP, log and module singletons, with the YA_SDK_MODE value
 * choosing plugin or user-module startup. Successful logins fill tokenData and the cached
 * login_token before calling every IListener, and activity lifecycle calls are passed on to the
 * IActivityLiftCircle list. Each failed server call is logged as a LogBean event before its error
 * code is reported.
 */
package com.ya.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.ya.sdk.api.IC4AdjustListener;
import com.ya.sdk.api.IC4SDKGetBindListener;
import com.ya.sdk.api.IC4SDKListener;
import com.ya.sdk.api.SdkError;
import com.ya.sdk.base.IActivityLiftCircle;
import com.ya.sdk.base.IApplicationListener;
import com.ya.sdk.base.IListener;
import com.ya.sdk.base.PluginFactory;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.module.YaAnalytics;
import com.ya.sdk.module.YaPay;
import com.ya.sdk.module.YaShare;
import com.ya.sdk.module.YaUser;
import com.ya.sdk.net.DisposeDataListener;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.net.OkHttpHelper;
import com.ya.sdk.ui.BindActivity;
import com.ya.sdk.ui.LoginActivity;
import com.ya.sdk.ui.YaCustomDialog;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.utils.SDKTools;
import com.ya.sdk.utils.SPUtils;
import com.ya.sdk.verify.YaProxy;
import com.ya.sdk.verify.YaToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives on one instance from getInstance. The HTTP callbacks below write tokenData
 * and read the listener lists, so results from requests started anywhere land in the same place.
 */
public class YaSDK {

    /**
     * Created lazily by getInstance. Because it is public, code that reads it directly sees null
     * until the first getInstance call.
     */
    public static YaSDK instance;
    /**
     * Prefix added to listener class names in metadata that start with a dot, so ".GameApp" is
     * loaded as "com.ya.sdk.GameApp".
     */
    private static final String DEFAULT_PKG_NAME = "com.ya.sdk";
    /**
     * Metadata key naming a single game application listener class. It is added after the proxy
     * listeners, so it receives each application callback last.
     */
    private static final String APP_GAME_NAME = "YA_GAME_APPLICATION";
    /**
     * Metadata key whose value is a comma-separated list of application listener class names,
     * loaded in the order given.
     */
    private static final String APP_PROXY_NAME = "YA_APPLICATION_PROXY_NAME";

    /**
     * Static, so it holds across the instance. It is set only in onAppAttachBaseContext, and only
     * the exact string "true" turns it on, so "TRUE" or a missing param leaves it false.
     */
    private static boolean SANDBOX;

    /**
     * Filled in onAppAttachBaseContext. The param getters below check developInfo for null and
     * return defaults until then.
     */
    private Bundle metaData;
    private SDKParams developInfo;
    /**
     * Set by init or setContext. getContext falls back to it, and onLoginResult uses it directly
     * when reading the cached token.
     */
    private Activity context;
    public boolean isInit;

    public String sdkUserID;
    /**
     * Null until a guest or token login succeeds. setMovePwd treats null as logged out, and
     * onBindResult appends new bindings to its list.
     */
    private YaToken tokenData;
    /**
     * Plain flag: starts false, written only through setDeviceMoveStatus and read through
     * isDeviceMove.
     */
    private boolean deviceMoveStatus;

    /**
     * Prefers LoginActivity.currentActivity, then BindActivity.currentActivity, then the stored
     * activity. Toasts and dialogs shown through here therefore attach to whichever of those
     * fields is non-null first.
     */
    public Activity getContext() {
        if(LoginActivity.currentActivity !=  null) {
            return LoginActivity.currentActivity;
        }

        if(BindActivity.currentActivity != null) {
            return BindActivity.currentActivity;
        }

        return context;
    }


    public static boolean isSANDBOX() {
        return SANDBOX;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public SDKParams getSDKParams(){
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Bound to the main looper at construction and never reassigned here. runOnMainThread posts to
     * it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Game callbacks. setSDKListener skips null and already-present entries, so each listener is
     * called once per event, in registration order.
     */
    private List<IListener> iListeners = new ArrayList<>();
    /**
     * Activity lifecycle receivers, deduplicated and null-filtered by setActivityLiftCircles.
     */
    private List<IActivityLiftCircle> activityLiftCircles = new ArrayList<>(1);
    /**
     * Rebuilt from metadata on each onAppAttachBaseContext call, which clears it first.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);

    private YaSDK(){
        deviceMoveStatus = false;
        isInit = false;
    }
    /**
     * Builds the instance on the first call and returns the same object afterwards. There is no
     * locking around the null check.
     */
    public static YaSDK getInstance(){
        if(instance == null){
            instance = new YaSDK();
        }

        return instance;
    }

    public static final int PERMISSION_REQUEST_CODE = 505;
    /**
     * When set, a successful bind posts a BindActivity.HANDLER_BIND message here and also adds the
     * type to the token's bind list. When null, the success code is still reported but the bind
     * list is left unchanged.
     */
    private Handler bindHandler;

    public void setBindHandler(Handler handler) {
        this.bindHandler = handler;
    }

    //For SDK internal running on main thread
    public void runOnMainThread(Runnable r) {
        // Handler.post queues r even when the caller is already on the main thread, so r runs only
        // after the current call returns.
        if(mainThreadHandler != null) {
            mainThreadHandler.post(r);
        }else if(context != null) {
            context.runOnUiThread(r);
        }
    }

    public void setDeviceMoveStatus(boolean flag) {
        deviceMoveStatus = flag;
    }

    public boolean isDeviceMove() {
        return deviceMoveStatus;
    }

    /**
     * Each param getter returns a fixed default when developInfo is null or lacks the key. Here
     * the default is an empty string.
     */
    public String getSubChannel() {
        if(developInfo != null && developInfo.contains("YA_SUB_CHANNEL")) {
            return developInfo.getString("YA_SUB_CHANNEL");
        }

        return "";
    }

    /**
     * Defaults to "v1". Callers compare the result with "v2" ignoring case, so any other value,
     * including a missing one, takes the non-v2 path.
     */
    public String getSdkMode() {
        if(developInfo != null && developInfo.contains("YA_SDK_MODE")) {
            return developInfo.getString("YA_SDK_MODE");
        }

        return "v1";
    }

    @Deprecated
    public String getSdkVersion() {
        if(developInfo != null && developInfo.contains("YA_SDK_VERSION")) {
            return developInfo.getString("YA_SDK_VERSION");
        }

        return "";
    }

    /**
     * Numeric params are read with getInt and fall back to 0 when missing. The same holds for
     * getAppID below.
     */
    public int getCurrChannel() {

        if(developInfo != null && developInfo.contains("YA_CHANNEL")){
            return developInfo.getInt("YA_CHANNEL");
        }

        return 0;
    }

    public int getAppID() {
        if(developInfo != null &&  developInfo.contains("YA_APPID")){
            return developInfo.getInt("YA_APPID");
        }

        return 0;
    }

    public String getAppKey() {
        if(developInfo != null && developInfo.contains("YA_APPKEY")){
            return developInfo.getString("YA_APPKEY");
        }

        return "";
    }

    public String getGameName()
    {
        if(developInfo != null && developInfo.contains("YA_GAMENAME")) {
            return developInfo.getString("YA_GAMENAME");
        }

        return "";
    }

    /**
     * The key is chosen by SANDBOX. A missing, null or blank value gives null rather than an empty
     * string, so callers must handle null.
     */
    public String getYAServerURL() {
        String key = "YA_SERVER_URL";
        if(SANDBOX) {
            key = "YA_SANDBOX_SERVER_URL";
        }

        if (developInfo != null && developInfo.contains(key)) {
            String url = developInfo.getString(key);
            if (url == null || url.trim().length() == 0) {
                return null;
            }

            // Removes every trailing slash, not just one: "a/b//" becomes "a/b", and "a/" becomes
            // "a".
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            return url;
        }
        return null;
    }

    /**
     * Stores the app and calls onProxyCreate on each listener built during onAppAttachBaseContext.
     * If it is called earlier, the list is empty and nothing is called.
     */
    public void AppCreate(Application app) {
        this.application = app;
        for(IApplicationListener l : applicationListeners) {
            l.onProxyCreate();
        }
    }

    /**
     * Must run before AppCreate and init. It loads the plugin config, sets SANDBOX, instantiates
     * the listeners named in metadata, and only then calls their onProxyAttachBaseContext.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        this.application = app;
        //MUST: enable dex mode
        MultiDex.install(base);

        // Clearing first stops a repeated attach from adding the same listener classes twice.
        applicationListeners.clear();

        // loadPluginInfo runs before the two reads below, which take the metadata bundle and SDK
        // params from PluginFactory.
        PluginFactory.getInstance().loadPluginInfo(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        if (developInfo != null) {
            String flag = developInfo.getString("YA_SANDBOX");
            // The comparison is case-sensitive and also guards against a missing value, which
            // yields false.
            SANDBOX = flag != null && flag.equals("true");
            YLog.i("YA_SANDBOX = " + SANDBOX);
        }
        
        // Pieces that are empty after the split are skipped, so "a,,b" or a trailing comma adds
        // only a and b. Classes that fail to load come back as null and are left out.
        if(metaData.containsKey(APP_PROXY_NAME)) {
            String val = metaData.getString(APP_PROXY_NAME);
            String[] all = val.split(",");
            for(String str: all) {
                if(!TextUtils.isEmpty(str)) {
                    YLog.d("add a new application listener:" + str);
                    IApplicationListener l = newApplicationInstance(app, str);
                    if(l != null) {
                        applicationListeners.add(l);
                    }
                }
            }
        }

        // The game listener is appended after all proxy listeners, so it is also last to receive
        // onProxyAttachBaseContext and later callbacks.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String instance = metaData.getString(APP_GAME_NAME);
            IApplicationListener l = newApplicationInstance(app, instance);
            if(l != null) {
                YLog.e("add a game application listener:" + instance);
                applicationListeners.add(l);
            }
        }

        // Runs only after the full list is built, so every listener, including the game one, gets
        // the base context.
        for(IApplicationListener l : applicationListeners) {
            l.onProxyAttachBaseContext(base);
        }
    }

    /**
     * Passes the new configuration to each application listener in list order. The app argument is
     * not used here.
     */
    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for(IApplicationListener l : applicationListeners) {
            l.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for(IApplicationListener l : applicationListeners) {
            l.onProxyTerminate();
        }
    }

    /**
     * Returns null for a null or empty name. A name starting with a dot gets DEFAULT_PKG_NAME
     * prepended, and the class is then built through its no-arg constructor by reflection.
     */
    private IApplicationListener newApplicationInstance(Application app, String instance) {
        if (instance == null || SDKTools.isNullOrEmpty(instance)) {
            return null;
        }

        if (instance.startsWith(".")) {
            instance = DEFAULT_PKG_NAME + instance;
        }

        IApplicationListener l = null;
        try {
            // For a missing class, or one that cannot be instantiated or accessed, the stack trace
            // is printed and null is returned, so the caller skips it.
            l = (IApplicationListener) Class.forName(instance).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return l;
    }


    /**
     * Order matters: the HTTP and log helpers start before the modules, and the user step depends
     * on the SDK mode ("v2" starts plugins, anything else starts YaUser).
     */
    public void init(Activity ctx) {
        this.context = ctx;
        OkHttpHelper.getInstance().init(ctx);
        LogManage.getInstance().init(ctx);

        // One try covers every module step, so if one throws, the steps after it are skipped and
        // the error is only printed. For example, an exception in YaPay.init leaves share and
        // analytics uninitialized.
        try {
            if(getInstance().getSdkMode().equalsIgnoreCase("v2")) {
                PluginFactory.getInstance().initPlugins(ctx);
            }else {
                YaUser.getInstance().init();
            }
            YaPay.getInstance().init();
            YaShare.getInstance().init();
            YaAnalytics.getInstance().init();
        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Duplicate detection uses List.contains (equals). Null is ignored without error.
     */
    public void setSDKListener(IListener listener) {
        if(!iListeners.contains(listener) && listener != null) {
            iListeners.add(listener);
        }
    }

    /**
     * Same dedup and null rules as setSDKListener, but for lifecycle receivers.
     */
    public void setActivityLiftCircles(IActivityLiftCircle lifecircle) {
        if(!activityLiftCircles.contains(lifecircle) && lifecircle != null) {
            activityLiftCircles.add(lifecircle);
        }
    }

    private Application application;
    public Application getApplication() {
        return this.application;
    }

    public YaToken getYaToken() {
        return tokenData;
    }

    /**
     * Passes the activity result unchanged to each lifecycle receiver in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The single fan-out point for result codes. Every error path in this class reports through
     * here or through the listener passed to that request.
     */
    public void onResult(int code, String msg) {
        for(IListener l: iListeners) {
            l.onResult(code, msg);
        }
    }

    /**
     * Takes the same path as onResult: listeners get onResult and cannot tell an init result from
     * other results.
     */
    public void onC4InitResult(int code, String msg) {
        for(IListener l: iListeners) {
            l.onResult(code, msg);
        }
    }

    /**
     * In v2 mode the cancel string is read as a platform tag (GP, FB or TW) and reported as that
     * platform's login failure. In other modes a cancelled login still ends in a guest login, with
     * the string passed as type.
     */
    public void onLoginCancel(String cancel) {
        YLog.i("login cancel called");
        if(getInstance().getSdkMode().equalsIgnoreCase("v2")) {
            onThirdSdkLoginResult(cancel);
        }else {
            // Passing an empty openid means the guest toast appears after the guest login
            // succeeds.
            guestLogin("" , cancel, "","");
        }
    }

    /**
     * An empty openid marks a result with no platform account. In v2 mode, type then carries the
     * platform tag that is reported as a failure. Otherwise a cached login_token leads to token
     * login, and without one a guest login runs. A non-empty openid always goes straight to
     * guestLogin.
     */
    public void onLoginResult(String openid, String type, String username, String nickname) {
        YLog.i("login result called");
        if(getInstance().getSdkMode().equalsIgnoreCase("v2") && TextUtils.isEmpty(openid)) {
            onThirdSdkLoginResult(type);
        }else {
            if(TextUtils.isEmpty(openid)) {
                // Only whether a cached token exists is checked here. loginWithToken receives no
                // argument, and on failure it falls back to a guest login on its own.
                String oldToken = SPUtils.getString(context, "login_token");
                if(!TextUtils.isEmpty(oldToken)) {
                    loginWithToken();
                }else {
                    guestLogin(openid,type,username,nickname);
                }
            }else {
                guestLogin(openid,type,username,nickname);
            }

        }
    }

    /**
     * type must be non-null. Matching ignores case, and any tag other than GP, FB or TW produces
     * no callback at all.
     */
    private void onThirdSdkLoginResult(String type) {
        if(type.equalsIgnoreCase("GP")) {
            onResult(YaCode.C4GameAccountErrorGooglePlayUnavailable, ResourceHelper.getString("R.string.GoogleLoginFailed"));
        }else if(type.equalsIgnoreCase("FB")) {
            onResult(YaCode.C4GameAccountErrorFaceBookUnavailable, ResourceHelper.getString("R.string.FacebookLoginFailed"));
        }else if(type.equalsIgnoreCase("TW")) {
            onResult(YaCode.C4GameAccountErrorTwitterUnavailable, ResourceHelper.getString("R.string.TwitterLoginFailed"));
        }
    }


    /**
     * Passes the raw query result string to each listener with no parsing.
     */
    public void onQueryProductResult(String result) {
        for (IListener l : iListeners) {
            l.onQueryResult(result);
        }
    }

    /**
     * An empty openid means a plain guest login. Only then is the guest toast shown after success.
     */
    public void guestLogin(String openid, String type, String username, String nickname) {
        YaProxy.guestLogin(openid,type,username,nickname, new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject result) {
                if(code == 0) {
                    try {
                        // The response must contain pluser.moveCode, accessToken and
                        // pluser.bindType. Any missing field throws and leads to the json error
                        // report below.
                        String moveCode = result.getJSONObject("pluser").getString("moveCode");
                        String accessToken = result.getString("accessToken");
                        //cache the login_token; used for auto login
                        SPUtils.putString(getInstance().getContext(), "login_token", accessToken);
                        tokenData = new YaToken(moveCode, accessToken);
                        String bindType = result.getJSONObject("pluser").getString("bindType");
                        // bindType is a JSON string parsed into a list of type tags, for example
                        // "[\"GP\"]" gives a list holding "GP".
                        tokenData.setBindList(GsonUtil.fromJsonList(bindType, String.class));
                    }catch (Exception e) {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", "" + code);
                        values.put("msg", msg);
                        values.put("error", "json_error");
                        LogBean log = new LogBean("plat_account", "guest_login", values, "error");
                        LogManage.getInstance().eventTracker(log);
                        onResult(YaCode.C4GameAccountLoginJsonError, ResourceHelper.getString("R.string.RequestJsonError"));
                        // Returning here skips closing the login screen and the onAuthResult
                        // calls, so a parse failure produces only the error code.
                        return;
                    }

                    // The login screen is closed before listeners receive the token.
                    LoginActivity.closeActivity();
                    for(IListener l : iListeners) {
                        l.onAuthResult(tokenData);
                    }

                    // The toast is created inside runOnMainThread, so it is built on the main
                    // thread whatever thread delivered this callback.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // for normal login process, do not need display this message.
                            if(TextUtils.isEmpty(openid)) {
                                Toast.makeText(getInstance().getContext(), ResourceHelper.getString("R.string.guestLogging"), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });


                }else {
                    // A non-zero server code is logged as server_error, and the server's own msg
                    // is passed to the listeners as-is.
                    Map<String, String> values = new HashMap<>();
                    values.put("code", "" + code);
                    values.put("msg", msg);
                    values.put("error", "server_error");
                    LogBean log = new LogBean("plat_account", "guest_login", values, "error");
                    LogManage.getInstance().eventTracker(log);
                    onResult(YaCode.C4GameAccountLoginRequestServerError, msg);
                }

            }

            @Override
            public void onFailure(String reason) {
                // Network-level failures report a localized network error string, while the raw
                // reason goes only into the log event.
                Map<String, String> values = new HashMap<>();
                values.put("error", "request_error:" + reason);
                LogBean log = new LogBean("plat_account", "guest_login", values, "error");
                LogManage.getInstance().eventTracker(log);
                onResult(YaCode.C4GameAccountLoginRequestServerError, ResourceHelper.getString("R.string.RequestNetWorkError"));
            }
        }));
    }

    /**
     * Passes the params object to every listener without inspecting it.
     */
    public void onAdResult(IC4AdjustListener.AdjustParams params) {
        for(IListener l : iListeners) {
            l.onAdjustResult(params);
        }
    }

    /**
     * type must be non-null, because equalsIgnoreCase is called on it before the emptiness check.
     * "NONE" in any case is refused before any request is made.
     */
    public void onBindResult(String openid, final String type, String username, String nickname) {
        if(type.equalsIgnoreCase("NONE")) {
            onResult(YaCode.C4GameAccountErrorBindUnsupported, ResourceHelper.getString("R.string.NotSupportBind"));
            return;
        }

        //参数检查
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(openid)) {
            // An empty type or openid means the third-party login gave nothing to bind, so the
            // bind request is not sent.
            onResult(YaCode.C4GameAccountBindSdkLoginError, ResourceHelper.getString("R.string.ThirdSdkLoginFail"));
        }
        else {
            YaProxy.bindThird(openid, type, username, nickname, new  IHttpCallBack(new DisposeDataListener() {
                @Override
                public void onSuccess(int code, String reason, JSONObject data) {
                    try {
                        if(code == 0) {
                            // Success is reported before the handler and bind-list update. If the
                            // update below throws, for example because tokenData is null, the
                            // catch then reports a bind error as well, and listeners receive both
                            // codes.
                            onResult(YaCode.CODE_BIND_SUC, reason);

                            if(bindHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = BindActivity.HANDLER_BIND;
                                // The handler receives type and username as one comma-joined
                                // string, for example "GP,abc".
                                msg.obj = type + "," + username;
                                // Updates the bind list held by the current token in place, so
                                // later reads of getYaToken see the new type without another
                                // request.
                                YaSDK.getInstance().getYaToken().getBindList().add(type);
                                bindHandler.sendMessage(msg);
                            }
                        }else {
                            // These two server codes map to the already-bound error. Every other
                            // non-zero code becomes the generic bind server error, with the
                            // server's reason passed along.
                            if(code == 1223||code == 1226) {
                                onResult(YaCode.C4GameAccountErrorBoundAlready, reason);
                            }else {
                                onResult(YaCode.C4GameAccountBindServerError, reason);
                            }
                        }
                    }catch (Exception e) {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", "" + code);
                        values.put("msg", reason);
                        values.put("error", "json_error");
                        LogBean log = new LogBean("plat_account", "bind_error", values, "error");
                        LogManage.getInstance().eventTracker(log);
                        onResult(YaCode.C4GameAccountBindServerError, ResourceHelper.getString("R.string.RequestJsonError"));
                    }
                }

                @Override
                public void onFailure(String reason) {
                    Map<String, String> values = new HashMap<>();
                    values.put("error", "request_error:" + reason);
                    LogBean log = new LogBean("plat_account", "bind_error", values, "error");
                    LogManage.getInstance().eventTracker(log);
                    onResult(YaCode.C4GameAccountBindServerError, ResourceHelper.getString("R.string.RequestNetWorkError"));
                }
            }));
        }
    }

    /**
     * Unlike getBindInfo, this reads bindList and reshapes it with handleBindList. An empty
     * reshaped result is reported as a failure even when the server code was 0.
     */
    public void getBindInfoV2(final IC4SDKGetBindListener listener){
        YaProxy.getAccountBindInfo( new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String reason, JSONObject data) {
                try {
                    if(code == 0) {
                        // A response missing bindList throws, which leads to the json_error
                        // branch.
                        String bindResult = data.getString("bindList");
                        String bindString = handleBindList(bindResult);
                        if(TextUtils.isEmpty(bindString)) {
                            Map<String, String> values = new HashMap<>();
                            values.put("code", "" + code);
                            values.put("msg", reason);
                            values.put("result", data.toString());
                            LogBean log = new LogBean("plat_account", "handle_bind_error", values, "error");
                            LogManage.getInstance().eventTracker(log);

                            // Success and failure both report through the caller's listener, not
                            // through onResult, with "failed" as the payload on every failure
                            // path.
                            listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, reason));
                        }else {
                            listener.complete(true, bindString, new SdkError(0, reason));
                        }
                    }else {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", "" + code);
                        values.put("msg", reason);
                        values.put("error", "server_error");
                        LogBean log = new LogBean("plat_account", "get_bind_error", values, "error");
                        LogManage.getInstance().eventTracker(log);
                        listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, reason));
                    }
                }catch (Exception e) {
                    YLog.d("get bind error:" + e.getMessage());
                    Map<String, String> values = new HashMap<>();
                    values.put("code", "" + code);
                    values.put("msg", reason);
                    values.put("error", "json_error");
                    LogBean log = new LogBean("plat_account", "get_bind_error", values, "error");
                    LogManage.getInstance().eventTracker(log);

                    listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, ResourceHelper.getString("R.string.RequestJsonError")));
                }
            }

            @Override
            public void onFailure(String reason) {
                Map<String, String> values = new HashMap<>();
                values.put("error", "request_error:" + reason);
                LogBean log = new LogBean("plat_account", "get_bind_error", values, "error");
                LogManage.getInstance().eventTracker(log);

                listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, reason));
            }
        }) );
    }

    /**
     * Turns a JSON array of bindings into one JSON object keyed by type, or returns "" for a null
     * or empty list. For example, [{"type":"GP","username":"u1","nickname":""}] becomes
     * {"GP":{"username":"u1","nickname":"u1"}}.
     */
    public String handleBindList(String bindString) throws JSONException {
        List<Map<String, String>> bindList = GsonUtil.toListMap(bindString, String.class);
        if(bindList != null && bindList.size() > 0) {
            // [{"type":"GP","username":"GP@player","nickname":"player"},{"type":"WX","username":"","nickname":""}]
            JSONObject root = new JSONObject();
            for(int i = 0; i < bindList.size(); i++) {
                JSONObject obj = new JSONObject();
                // A missing or empty username becomes "", so every entry has a username field.
                String name = "";
                if(!TextUtils.isEmpty(bindList.get(i).get("username"))) {
                    name = bindList.get(i).get("username");
                }

                obj.put("username", name );

                // An empty nickname falls back to the username, which may itself be "".
                if(TextUtils.isEmpty(bindList.get(i).get("nickname"))) {
                    obj.put("nickname", name);
                }else {
                    obj.put("nickname", bindList.get(i).get("nickname"));
                }

                // Entries that share a type overwrite each other, so the last one in the array
                // wins.
                root.put(bindList.get(i).get("type"), obj);

            }

            //解析成josn
            return root.toString();
        }

        return "";
    }


    /**
     * Returns the server's bindType string exactly as received, with none of the reshaping done in
     * getBindInfoV2.
     */
    public void getBindInfo(final IC4SDKGetBindListener listener) {
        YaProxy.getAccountBindInfo(new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String reason, JSONObject data) {
                try {
                    if(code == 0) {
                        // A missing bindType throws and is reported through the json_error branch.
                        String bindString = data.getString("bindType");
                        listener.complete(true, bindString, new SdkError(0, reason));
                    }else {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", "" + code);
                        values.put("msg", reason);
                        values.put("error", "server_error");
                        LogBean log = new LogBean("plat_account", "get_bind_error", values, "error");
                        LogManage.getInstance().eventTracker(log);
                        listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, reason));
                    }
                }catch (Exception e) {
                    YLog.d("get bind error:" + e.getMessage());
                    Map<String, String> values = new HashMap<>();
                    values.put("code", "" + code);
                    values.put("msg", reason);
                    values.put("error", "json_error");
                    LogBean log = new LogBean("plat_account", "get_bind_error", values, "error");
                    LogManage.getInstance().eventTracker(log);

                    listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, ResourceHelper.getString("R.string.RequestJsonError")));
                }
            }

            @Override
            public void onFailure(String reason) {
                Map<String, String> values = new HashMap<>();
                values.put("error", "request_error:" + reason);
                LogBean log = new LogBean("plat_account", "get_bind_error", values, "error");
                LogManage.getInstance().eventTracker(log);
                listener.complete(false, "failed", new SdkError(YaCode.C4GameAccountSearchUserInfoResponseError, reason));
            }
        }));
    }

    /**
     * movePwd is validated before the login check, so a bad value gets -20018 even when logged out.
     * A missing token gives -20034, and every server, parse or network failure gives -20022.
     */
    public void setMovePwd(String moveCode, String movePwd, final IC4SDKListener listener) {

        // Only movePwd is validated locally. moveCode goes to the server unchecked.
        boolean pass = SDKTools.checkAccount(movePwd);
        if(!pass) {
            listener.complete(false, new SdkError(YaCode.C4GameAccountErrorTransitionalPasswordInvalid, ResourceHelper.getString("R.string.InvalidMoveCode")));
            return;
        }

        // The login check runs only after the password check passes.
        if(getInstance().getYaToken() == null) {
            listener.complete(false, new SdkError(YaCode.C4GameAccountSetMoveSdkUnLogin, ResourceHelper.getString("R.string.PleaseLoginFirst")));
            return;
        }

        YaProxy.setMovePwd(moveCode, movePwd, new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject data) {
                try {
                    if(code == 0) {
                        // A successful call reports error code 0 with the message "success".
                        listener.complete(true, new SdkError(0, "success"));
                    }else {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", "" + code);
                        values.put("msg", msg);
                        values.put("error", "server_error");
                        LogBean log = new LogBean("plat_account", "set_move", values, "error");
                        LogManage.getInstance().eventTracker(log);
                        // The server's msg is passed through as the error text.
                        listener.complete(false, new SdkError(YaCode.C4GameAccountErrorSetTransitionalPasswordResponseError, msg));
                    }
                }catch (Exception e) {
                    Map<String, String> values = new HashMap<>();
                    values.put("code", "" + code);
                    values.put("msg", msg);
                    values.put("error", "json_error");
                    LogBean log = new LogBean("plat_account", "set_move", values, "error");
                    LogManage.getInstance().eventTracker(log);
                    listener.complete(false, new SdkError(YaCode.C4GameAccountErrorSetTransitionalPasswordResponseError, ResourceHelper.getString("R.string.RequestJsonError")));
                }
            }

            @Override
            public void onFailure(String reason) {
                Map<String, String> values = new HashMap<>();
                values.put("error", "request_error:" + reason);
                LogBean log = new LogBean("plat_account", "set_move", values, "error");
                LogManage.getInstance().eventTracker(log);
                // On a network failure the raw reason goes to both the log event and the listener.
                listener.complete(false, new SdkError(YaCode.C4GameAccountErrorSetTransitionalPasswordResponseError, reason));
            }
        }));
    }

    /**
     * Only movePwd is checked locally (-20018), and no login check is made here. Server, parse
     * and network failures all give -20025.
     */
    public void executeMove(String moveCode, String movePwd, final IC4SDKListener listener) {
        boolean pass = SDKTools.checkAccount(movePwd);
        if(!pass) {
            listener.complete(false, new SdkError(YaCode.C4GameAccountErrorTransitionalPasswordInvalid, ResourceHelper.getString("R.string.InvalidMoveCode")));
            return;
        }

        // The request is sent whether or not a token is held.
        YaProxy.executeMove(moveCode, movePwd,   new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject data) {
                try {
                    if(code == 0) {
                        listener.complete(true, new SdkError(0, "success"));
                    }else {
                        Map<String, String> values = new HashMap<>();
                        values.put("code", "" + code);
                        values.put("msg", msg);
                        values.put("error", "server_error");
                        LogBean log = new LogBean("plat_account", "execute_move", values, "error");
                        LogManage.getInstance().eventTracker(log);
                        // Same shape as setMovePwd: server msg passed through, with the error code
                        // specific to execute.
                        listener.complete(false, new SdkError(YaCode.C4GameAccountErrorExecuteTransitionalResponseError, msg));
                    }
                }catch (Exception e) {
                    Map<String, String> values = new HashMap<>();
                    values.put("code", "" + code);
                    values.put("msg", msg);
                    values.put("error", "json_error");
                    LogBean log = new LogBean("plat_account", "execute_move", values, "error");
                    LogManage.getInstance().eventTracker(log);
                    listener.complete(false, new SdkError(YaCode.C4GameAccountErrorExecuteTransitionalResponseError, ResourceHelper.getString("R.string.RequestJsonError")));
                }
            }

            @Override
            public void onFailure(String reason) {
                Map<String, String> values = new HashMap<>();
                values.put("error", "request_error:" + reason);
                LogBean log = new LogBean("plat_account", "execute_move", values, "error");
                LogManage.getInstance().eventTracker(log);
                // Every failure, including network errors, reaches the caller's listener with the
                // same execute error code.
                listener.complete(false, new SdkError(YaCode.C4GameAccountErrorExecuteTransitionalResponseError, reason));
            }
        }));
    }

    /**
     * Calls the no-argument switch callback on each listener.
     */
    public void onSwitchAccount() {
        for(IListener l: iListeners) {
            l.onSwitchAccount();
        }
    }

    /**
     * The command string is passed to each listener unchanged.
     */
    public void onSwitchAccount(String cmd) {
        for(IListener l: iListeners) {
            l.onSwitchAccount(cmd);
        }
    }

    /**
     * Like guestLogin, but on success it does not close the login screen or show the toast, and it
     * calls YaPay.offsetOrder after the listeners. Server and network failures fall back to a
     * plain guest login.
     */
    public void loginWithToken() {
        YaProxy.loginWithToken(new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject data) {
                 if(code == 0) {
                     try {
                         String moveCode = data.getJSONObject("pluser").getString("moveCode");
                         String accessToken = data.getString("accessToken");
                         //cache the login_token; used for auto login
                         SPUtils.putString(getInstance().getContext(), "login_token", accessToken);
                         tokenData = new YaToken(moveCode, accessToken);
                         String bindType = data.getJSONObject("pluser").getString("bindType");
                         tokenData.setBindList(GsonUtil.fromJsonList(bindType, String.class));
                     }catch (Exception e) {
                         Map<String, String> values = new HashMap<>();
                         values.put("code", "" + code);
                         values.put("msg", msg);
                         values.put("error", "json_error");
                         LogBean log = new LogBean("plat_account", "token_login", values, "error");
                         LogManage.getInstance().eventTracker(log);
                         onResult(YaCode.C4GameAccountLoginJsonError, ResourceHelper.getString("R.string.RequestJsonError"));
                         // A parse failure reports the json error and does not fall back to a
                         // guest login, unlike the server and network failures below.
                         return;
                     }
                     for(IListener l : iListeners) {
                         l.onAuthResult(tokenData);
                     }

                     // Runs only after every listener has received the new token.
                     YaPay.getInstance().offsetOrder();
                 }else {
                     Map<String, String> values = new HashMap<>();
                     values.put("code", "" + code);
                     values.put("msg", msg);
                     values.put("error", "server_error");
                     LogBean log = new LogBean("plat_account", "token_login", values, "error");
                     LogManage.getInstance().eventTracker(log);
                     // Calls guestLogin with all empty strings, which counts as a plain guest
                     // login, so the guest toast appears if it succeeds.
                     guestLogin("", "","","");
                 }
            }

            @Override
            public void onFailure(String reason) {
                Map<String, String> values = new HashMap<>();
                values.put("error", "request_error:" + reason);
                LogBean log = new LogBean("plat_account", "token_login", values, "error");
                LogManage.getInstance().eventTracker(log);
                guestLogin("", "","","");
            }
        }));
    }

    /**
     * Only notifies listeners. tokenData and the cached login_token are not cleared here.
     */
    public void onLogout() {

        for(IListener l: iListeners) {
            l.onLogout();
        }


    }

    /**
     * Each lifecycle method below passes the call to every registered receiver in registration
     * order and adds no logic of its own.
     */
    public void onBackPressed() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onBackPressed();
            }
        }
    }

    /**
     * Receivers added after the host activity's onCreate do not get this call for it.
     */
    public void onCreate() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onStart();
            }
        }
    }

    public void onPause() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onPause();
            }
        }
    }

    public void onResume() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onStop();
            }
        }
    }

    /**
     * Receivers stay registered after destroy, because nothing here removes them from the list.
     */
    public void onDestroy() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * The arrays are passed through as given. Receivers have to check requestCode themselves.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityLiftCircles != null) {
            for(IActivityLiftCircle l : activityLiftCircles) {
                l.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The dialog is built inside the posted runnable, so its context comes from getContext when
     * the runnable runs, not when showDialog is called.
     */
    public void showDialog(String title, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final YaCustomDialog dialog = new YaCustomDialog(getInstance().getContext());
                dialog.setTitle(title);
                dialog.setMessage(msg);
                dialog.setCancelable(false);
                dialog.setSingle(true);
                dialog.setProgressShow(false);
                // Both buttons only dismiss the dialog, so nothing is reported back to the caller.
                dialog.setOnClickBottomListener(new YaCustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
