/*
 * Asynchronous HTTP helper shared as a singleton: it builds one OkHttp client, and init collects
 * device information and then syncs a server clock with a form post to the server-time endpoint.
 * Every request from get, postForm or postJson goes through appendHeaders. That method stamps it
 * with the estimated server time "st", a SHA-1 signature "pp" over the sorted parameters, and
 * device and app identity headers, then enqueues it with the caller's IHttpCallBack. Because
 * appendHeaders reads the device field, init must have run before any request is built. Until the
 * time sync succeeds, the estimated server time is simply the local clock.
 */
package com.ya.sdk.net;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.Constant;
import com.ya.sdk.device.YaDManager;
import com.ya.sdk.device.YaDevice;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.module.YaUser;
import com.ya.sdk.module.YaUserBack;
import com.ya.sdk.utils.EncryptUtils;
import com.ya.sdk.utils.GUtils;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.utils.SPUtils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpHelper {

    private static final int retryCounts = 2;
    private static OkHttpClient client;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile OkHttpHelper instance;
    /**
     * Filled by initDevice; appendHeaders reads it for the User-Agent and "vi" headers on every
     * request, and the time-sync callbacks store the server-issued device id on it.
     */
    private YaDevice device;
    /**
     * Server epoch seconds from the last successful sync; with localServerTime it lets
     * calculateServerTime extrapolate the current server time.
     */
    private long serverTime = 0L;
    /**
     * Local epoch seconds taken when the sync response arrived, the reference point for the
     * elapsed-time offset.
     */
    private long localServerTime;
    private int serverLoadTime;
    private Handler mHandler;

    /**
     * Sets connect to 15 s and write and read to 20 s; every call in this helper is enqueued on
     * this client.
     */
    public OkHttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS);
        client = builder.build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazy double-checked creation: the unsynchronised first check keeps the common path
     * lock-free, and the second check inside the lock stops two threads from both constructing.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public void init(Activity context) {
        ///1:初始化device信息
        initDevice(context);
    }

    /**
     * 设备信息
     */
    private void initDevice(Activity context) {
        // Device info is collected for the current app id and channel before the time request,
        // because that request's headers already need device.
        device = YaDManager.getInstance().collectDeviceInfo(context, YaSDK.getInstance().getAppID(), YaSDK.getInstance().getCurrChannel());
        //2:初始化Http相关
        serverLoadTime = 0;
        //3:初始化服务器时间
        initServerTime();
    }

    /**
     * Syncs the clock and reports SDK init success or failure through onC4InitResult; no login
     * follows, unlike initAndLogin.
     */
    private void initServerTime() {
        Map<String, String> params = new TreeMap<>();
        // The local device id is sent as "uniqueStr" only while no server-issued id is stored, so
        // the server can assign one on the first run.
        if (TextUtils.isEmpty(SPUtils.getString(YaSDK.getInstance().getContext(), "serverDeviceId")))
            params.put("uniqueStr", GUtils.getDeviceID(YaSDK.getInstance().getContext()));
        getInstance().postForm(Constant.GET_SERVER_TIME, null, params, new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject jsonObj) {
                try {
                    if (code == 0) {
                        // A missing or non-numeric "now" throws here, jumps to the catch and is
                        // reported as a JSON parse failure instead of success.
                        serverTime = jsonObj.getLong("now");
                        // Recording local seconds next to the server value is what makes the
                        // offset work: if now = 1000 arrives at local 990, a request sent at local
                        // 1005 is stamped 1000 + (1005 − 990) = 1015.
                        localServerTime = System.currentTimeMillis() / 1000L;
                        if (jsonObj.has("deviceId")) {// 下发deviceId
                            String serverDeviceId = jsonObj.getString("deviceId");
                            // An empty id or the literal text "null" is not stored, so the
                            // uniqueStr logic above keeps resending the local id until a real one
                            // arrives.
                            if (!TextUtils.isEmpty(serverDeviceId) && !serverDeviceId.equalsIgnoreCase("null")) {
                                device.setServerDeviceId(serverDeviceId);
                                SPUtils.putString(YaSDK.getInstance().getContext(), "serverDeviceId", serverDeviceId);
                            }
                            // The first-install flag is cleared whenever the response carries a
                            // deviceId key, even when its value was rejected above.
                            SPUtils.putBoolean(YaSDK.getInstance().getContext(), "isFirstInstall", false);
                        }
                        if (jsonObj.has("deviceMoveStatus")) {// 下发deviceMoveStatus
                            YaSDK.getInstance().setDeviceMoveStatus(jsonObj.getBoolean("deviceMoveStatus"));
                        }
                        // isInit is set only on code 0 with a parsable "now".
                        YaSDK.getInstance().isInit = true;
                        YaSDK.getInstance().onC4InitResult(YaCode.CODE_INIT_SUCCESS, "C4 init suc");
                    } else {
                        // A non-zero server code is tracked as "server_error" with the code and
                        // message, then surfaced as an unexpected network response.
                        Map<String, String> paramsEvent = new HashMap<>();
                        paramsEvent.put("code", code + "");
                        paramsEvent.put("msg", msg);
                        paramsEvent.put("error", "server_error");
                        LogBean logBean = new LogBean("plat_init", "c4init_fail", paramsEvent, "error");
                        LogManage.getInstance().eventTracker(logBean);
                        YaSDK.getInstance().onC4InitResult(YaCode.C4GameErrorUnexpectedNetworkResponse, ResourceHelper.getString("R.string.RequestJsonError"));
                    }
                } catch (Exception e) {
                    Map<String, String> paramsEvent = new HashMap<>();
                    paramsEvent.put("code", code + "");
                    paramsEvent.put("msg", msg);
                    paramsEvent.put("error", "json_error");
                    LogBean logBean = new LogBean("plat_init", "c4init_fail", paramsEvent, "error");
                    LogManage.getInstance().eventTracker(logBean);
                    YaSDK.getInstance().onC4InitResult(YaCode.C4GameErrorUnableToParseJSONResponse, ResourceHelper.getString("R.string.RequestJsonError"));
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport failures such as timeouts or no connection arrive here; they are
                // tracked with the OkHttp message and reported as a timed-out network error.
                Map<String, String> paramsEvent = new HashMap<>();
                paramsEvent.put("error", "request_error:" + msg);
                LogBean logBean = new LogBean("plat_init", "c4init_fail", paramsEvent, "error");
                LogManage.getInstance().eventTracker(logBean);
                YaSDK.getInstance().onC4InitResult(YaCode.C4GameErrorNetworkTimedOut, ResourceHelper.getString("R.string.RequestNetWorkError"));
            }
        }));
    }

    /**
     * Runs the same time sync as initServerTime and then starts login instead of reporting init.
     * It does not collect device info, so init must already have set device. Every failure path
     * reports C4GameAccountLoginRequestServerError through onResult.
     */
    public void initAndLogin(final Activity context) {
        Map<String, String> params = new TreeMap<>();
        if (TextUtils.isEmpty(SPUtils.getString(YaSDK.getInstance().getContext(), "serverDeviceId")))
            params.put("uniqueStr", GUtils.getDeviceID(YaSDK.getInstance().getContext()));
        getInstance().postForm(Constant.GET_SERVER_TIME, null, params, new IHttpCallBack(new DisposeDataListener() {
        @Override
        public void onSuccess(int code, String msg, JSONObject jsonObj) {
            try {
                if (code == 0) {
                    try {
                        serverTime = jsonObj.getLong("now");
                        localServerTime = System.currentTimeMillis() / 1000L;
                        if (jsonObj.has("deviceId")) {// 下发deviceId
                            String serverDeviceId = jsonObj.getString("deviceId");
                            if (!TextUtils.isEmpty(serverDeviceId) && !serverDeviceId.equalsIgnoreCase("null")) {
                                device.setServerDeviceId(serverDeviceId);
                                SPUtils.putString(YaSDK.getInstance().getContext(), "serverDeviceId", serverDeviceId);
                            }
                            SPUtils.putBoolean(YaSDK.getInstance().getContext(), "isFirstInstall", false);
                        }
                        if (jsonObj.has("deviceMoveStatus")) {// 下发deviceMoveStatus
                            YaSDK.getInstance().setDeviceMoveStatus(jsonObj.getBoolean("deviceMoveStatus"));
                        }
                        YaSDK.getInstance().isInit = true;
                        // Login UI and flows are started on the main thread, because this callback
                        // is not guaranteed to run there.
                        YaSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // In "v2" mode, a stored login_token leads to token login and no
                                // token leads to the login picker; any other mode uses YaUser's
                                // login.
                                if (YaSDK.getInstance().getSdkMode().equalsIgnoreCase("v2")){
                                    if (TextUtils.isEmpty(SPUtils.getString(context, "login_token"))) {
                                        YaUserBack.getInstance().selectLogin();
                                    } else {
                                        YaSDK.getInstance().loginWithToken();
                                    }
                                }else
                                    YaUser.getInstance().login();
                            }
                        });
                    } catch (Exception e) {
                        Map<String, String> paramsEvent = new HashMap<>();
                        paramsEvent.put("code", code + "");
                        paramsEvent.put("msg", msg);
                        paramsEvent.put("error", "json_error");
                        LogBean logBean = new LogBean("plat_init", "c4init+login_fail", paramsEvent, "error");
                        LogManage.getInstance().eventTracker(logBean);
                        YaSDK.getInstance().onResult(YaCode.C4GameAccountLoginRequestServerError, ResourceHelper.getString("R.string.RequestJsonError"));
                    }
                } else {
                    Map<String, String> paramsEvent = new HashMap<>();
                    paramsEvent.put("code", code + "");
                    paramsEvent.put("msg", msg);
                    paramsEvent.put("error", "server_error");
                    LogBean logBean = new LogBean("plat_init", "c4init+login_fail", paramsEvent, "error");
                    LogManage.getInstance().eventTracker(logBean);
                    YaSDK.getInstance().onResult(YaCode.C4GameAccountLoginRequestServerError, ResourceHelper.getString("R.string.RequestJsonError"));
                }
            } catch (Exception e) {
                Map<String, String> paramsEvent = new HashMap<>();
                paramsEvent.put("code", code + "");
                paramsEvent.put("msg", msg);
                paramsEvent.put("error", "json_error");
                LogBean logBean = new LogBean("plat_init", "c4init+login_fail", paramsEvent, "error");
                LogManage.getInstance().eventTracker(logBean);
                YaSDK.getInstance().onResult(YaCode.C4GameAccountLoginRequestServerError, ResourceHelper.getString("R.string.RequestJsonError"));
            }

        }

        @Override
        public void onFailure(String msg) {
            Map<String, String> paramsEvent = new HashMap<>();
            paramsEvent.put("error", "request_error:" + msg);
            LogBean logBean = new LogBean("plat_init", "c4init+login_fail", paramsEvent, "error");
            LogManage.getInstance().eventTracker(logBean);
            YaSDK.getInstance().onResult(YaCode.C4GameAccountLoginRequestServerError, ResourceHelper.getString("R.string.RequestJsonError"));
        }
    }));
    }

    /**
     * Appends params as a query string and enqueues a GET without signed headers. An empty url is
     * logged and dropped, and the callback is never invoked.
     */
    public void get(String url, Map<String, String> params, IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            YLog.e(" url is null");
            return;
        }
        if (null != params)
            url = url + paramsConvertUrl(params);
        YLog.i("full url =" + url);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callBack);
    }

    /**
     * Signed GET: the query string is built before appendHeaders adds "st" to params, so "st"
     * travels only in the header while the "pp" signature covers it.
     */
    public void get(String url, Map<String, String> headerParams, Map<String, String> params, IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fullUrl = url;
        if (null != params)
            fullUrl = fullUrl + paramsConvertUrl(params);
        Headers headers = appendHeaders(headerParams, params);
        Request request = new Request.Builder().headers(headers).url(fullUrl).build();
        client.newCall(request).enqueue(callBack);
    }


    /**
     * Signed form POST. The body is built before appendHeaders mutates params, so the body lacks
     * "st" but the signature includes it. Params must be a TreeMap or null because of the cast in
     * appendHeaders.
     */
    public void postForm(String url, Map<String, String> headerParams, Map<String, String> params, IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBody body = appendBody(params);
        Headers headers = appendHeaders(headerParams, params);
        Request request = new Request.Builder()
                .headers(headers)
                .post(body)
                .url(url)
                .build();

        client.newCall(request).enqueue(callBack);
    }

    /**
     * Posts a raw JSON string. appendHeaders gets null params, so the "pp" signature covers only
     * "st" and not the JSON body.
     */
    public void postJson(String url, Map<String, String> headerParams, String params, IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params);
        Headers headers = appendHeaders(headerParams, null);
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(body).build();
        client.newCall(request).enqueue(callBack);
    }

    /**
     * Adds "st" to both header and params, signs params into header "pp".
     */
    private Headers appendHeaders(Map<String, String> headerParams, Map<String, String> params) {
        // A null headerParams is replaced with a fresh map; a caller's map is modified in place,
        // and so is a caller's params map.
        if (null == headerParams) {
            headerParams = new HashMap<>();
        }
        if (null == params) {
            params = new TreeMap<>();
        }
        // Each request reads the extrapolated server time once, so header "st" and signed param
        // "st" always carry the same value.
        String serverTimeStr = calculateServerTime()+"";
        headerParams.put("st", serverTimeStr);
        params.put("st", serverTimeStr);
        // Signing relies on TreeMap key order, so both sides hash the parameters in sorted order.
        // A non-TreeMap params map would make this cast throw ClassCastException.
        String pp = EncryptUtils.getSha1Sign((TreeMap) params);
        // The device object's string form becomes the User-Agent, and "vi" joins the SDK version,
        // app id and channel with semicolons.
        headerParams.put("User-Agent", device.toString());
        headerParams.put("vi", device.getSdkVersion() + ";" + YaSDK.getInstance().getAppID() + ";" + YaSDK.getInstance().getCurrChannel());
        headerParams.put("pp", pp);
        Headers.Builder builder = new Headers.Builder();
        if (headerParams.isEmpty()) {
            return builder.build();
        }
        // Headers are copied in the map's iteration order, so with a HashMap the order on the wire
        // is unspecified.
        for (String key :
                headerParams.keySet()) {
            builder.add(key, headerParams.get(key));
        }
        return builder.build();
    }

    /**
     * Builds "?key=value&…" with values URI-encoded and keys left as they are. For {a: "1", b: "x
     * y"} it gives "?a=1&b=x%20y". Dropping the last character removes the trailing "&", or for an
     * empty map removes the lone "?", giving "".
     */
    private static String paramsConvertUrl(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            stringBuilder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        String s = stringBuilder.toString();
        return s.substring(0, s.length() - 1);
    }

    /**
     * Null or empty params produce an empty form body rather than no body.
     */
    private RequestBody appendBody(Map<String, String> params) {
        //添加请求参数
        FormBody.Builder formBody = new FormBody.Builder();
        if (null == params || params.isEmpty()) {
            return formBody.build();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings, so every key still appears in the form.
            formBody.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return formBody.build();
    }


    /**
     * Before any sync both fields are 0, so this returns plain local epoch seconds. After a sync
     * it returns the synced server seconds plus the local time elapsed since the sync.
     */
    private Long calculateServerTime() {
        // 每次实际时间-接口调用时的时间+调用接口时服务器的时间
        return serverTime + (System.currentTimeMillis() / 1000L - localServerTime);
    }

    public static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
