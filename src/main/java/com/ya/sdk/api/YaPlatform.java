/*
 * Exposes the game-facing SDK entry point as a lazily created singleton that keeps one
 * caller-supplied listener per operation and forwards each request to YaSDK, YaUser, YaUserBack,
 * YaPay, YaShare, YaAnalytics or YaProxy. init must run first, because it is the only caller of
 * setSdkListener, which registers the bridge from YaSDK events back to the stored listeners. In
 * that bridge, onResult switches on the YaCode value and notifies the matching listener on the
 * main thread. Several methods check whether the SDK mode equals "v2", ignoring case, and use
 * YaUserBack in that case or YaUser otherwise.
 */
package com.ya.sdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.ya.sdk.PayParams;
import com.ya.sdk.ShareParams;
import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.IListener;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.module.YaAnalytics;
import com.ya.sdk.module.YaPay;
import com.ya.sdk.module.YaShare;
import com.ya.sdk.module.YaUser;
import com.ya.sdk.module.YaUserBack;
import com.ya.sdk.net.DisposeDataListener;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.net.OkHttpHelper;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.utils.SPUtils;
import com.ya.sdk.verify.YaProxy;
import com.ya.sdk.verify.YaToken;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对外暴露接口
 */
public class YaPlatform {
    /**
     * 第三方账号
     * GOOGLE:1
     * FACEBOOK:2
     * TWITTER:3
     */
    public static final int GOOGLE = 1;
    /**
     * These type codes are shared by loginThird, switchThird, bindThird and unbind. The login and
     * bind paths map them to lowercase provider names, while unbind maps them to two-letter codes.
     * Any other value becomes "NONE", except in v2 bindThird, where it starts nothing.
     */
    public static final int FACEBOOK = 2;
    public static final int TWITTER = 3;

    /**
     * Holds the shared instance, so every caller reads and overwrites the same listener fields
     * below.
     */
    private static YaPlatform instance;

    /**
     * There is one slot per kind of operation. Each public method overwrites its slot before
     * starting work, and the bridge reads the slot only when a result arrives. A second
     * overlapping call of the same kind therefore receives the first call's result as well.
     */
    private IC4SDKListener c4initListener;
    private IC4SDKListener c4payListener;
    private IC4SDKListener c4shareListener;
    private IC4SDKListener c4bindListener;
    private IC4SDKLoginListener c4loginListener;
    private IC4QueryListener c4QueryListener;

    /**
     * getAdjustAttribution sets this without a null check; while it is null, onAdjustResult drops
     * the attribution.
     */
    private IC4AdjustListener c4AdjustListener;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static YaPlatform getInstance() {
        if (instance == null) {
            instance = new YaPlatform();
        }
        return instance;
    }


    /**
     * 设置SDK回调
     */
    private void setSdkListener() {
        //设置SDK子线程回调
        YaSDK.getInstance().setSDKListener(new IListener() {
            @Override
            public void onAuthResult(final YaToken authResult) {
                // Login success is posted to the main thread. Pending orders are offset through
                // YaPay only after a stored login listener has been notified, so with no login
                // listener neither step runs.
                YaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (c4loginListener != null) {
                            //登录成功，在此处理登录成功后主线程的工作
                            c4loginListener.complete(true, authResult, new SdkError(0, "success"));
                            YaPay.getInstance().offsetOrder();
                        }
                    }
                });
            }

            @Override
            public void onSwitchAccount( String accountInfo) {
                // Only logs the account info; login completion is reported through onAuthResult
                // alone.
                YLog.d("SDK \u5207\u6362\u5e10\u53f7\u5e76\u767b\u5f55\u6210\u529f,\u4e0d\u7528\u505a\u5904\u7406\uff0c\u5728onAuthResult\u4e2d\u5904\u7406\u767b\u5f55\u6210\u529f, \u53c2\u6570\u5982\u4e0b:");
                YLog.d(accountInfo);
            }

            @Override
            public void onLoginResult( String accountInfo) {
                YLog.d("SDK \u767b\u5f55\u6210\u529f,\u4e0d\u7528\u505a\u5904\u7406\uff0c\u5728onAuthResult\u4e2d\u5904\u7406\u767b\u5f55\u6210\u529f");
            }

            // Both this callback and the no-argument onSwitchAccount ignore the event.
            @Override
            public void onLogout() {
            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onQueryResult(String result) {
                // Unlike onAuthResult and onResult, this callback and onAdjustResult notify their
                // listener on whatever thread the SDK calls them from, without posting to the main
                // thread.
                if (c4QueryListener != null) {
                    c4QueryListener.complete(true, result, new SdkError(0,"success"));
                }
            }

            @Override
            public void onAdjustResult(IC4AdjustListener.AdjustParams adjustParams) {
                if (c4AdjustListener != null) {
                    c4AdjustListener.complete(adjustParams);
                }
            }

            @Override
            public void onResult(final int code,final String msg) {
                YaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure codes pass the SDK's own code and message to the listener, while
                        // most success codes send code 0 with "success". Any code not listed is
                        // dropped. For example, C4GamePayErrorCancel with message m reaches
                        // c4payListener.complete(false, SdkError(C4GamePayErrorCancel, m)).
                        switch (code) {
                            // 支付失败
                            case YaCode.C4GamePayErrorPayingError:
                            case YaCode.C4GamePayErrorNotSupportError:
                            case YaCode.C4GamePayErrorInvalidSkuError:
                            case YaCode.C4GamePayErrorItemAlreadyError:
                            case YaCode.C4GamePayErrorCancel:
                            case YaCode.C4GamePayErrorPaidFailure:
                            case YaCode.C4GamePayErrorServerError:
                            case YaCode.C4GamePayErrorUnLogin:
                            case YaCode.C4GamePayErrorUnknown:
                                if (c4payListener != null) {
                                    c4payListener.complete(false, new SdkError(code, msg));
                                }
                                break;
                            // 获取商品列表失败
                            case YaCode.C4GamePayErrorQueryProductError:
                                // Only the product-query failure goes through this switch; query
                                // success arrives separately through onQueryResult.
                                if (c4QueryListener != null) {
                                    c4QueryListener.complete(false, null, new SdkError(code, msg));
                                }
                                break;
                            // 登录失败
                            case YaCode.C4GameAccountLogout:
                            case YaCode.C4GameAccountErrorTwitterUnavailable:
                            case YaCode.C4GameAccountErrorFaceBookUnavailable:
                            case YaCode.C4GameAccountLoginRequestServerError:
                            case YaCode.C4GameAccountLoginJsonError:
                            case YaCode.C4GameAccountErrorGooglePlayUnavailable:
                                if (c4loginListener != null) {
                                    c4loginListener.complete(false, null, new SdkError(code, msg));
                                }
                                break;
                            // 绑定失败
                            case YaCode.C4GameAccountBindSdkUnLogin:
                            case YaCode.C4GameAccountBindSdkLoginError:
                            case YaCode.C4GameAccountBindServerError:
                            case YaCode.C4GameAccountErrorBindUnsupported:
                            case YaCode.C4GameAccountErrorBoundAlready:
                                if (c4bindListener != null) {
                                    c4bindListener.complete(false, new SdkError(code, msg));
                                }
                                break;
                            // 初始化失败
                            case YaCode.C4GameErrorUnexpectedNetworkResponse:
                            case YaCode.C4GameErrorUnableToParseJSONResponse:
                            case YaCode.C4GameErrorNetworkTimedOut:
                                if (c4initListener != null) {
                                    c4initListener.complete(false, new SdkError(code, msg));
                                }
                                break;
                            // 分享失败
                            case YaCode.C4GameShareStatusCancel:
                            case YaCode.C4GameShareErrorUnknown:
                                if (c4shareListener != null) {
                                    c4shareListener.complete(false, new SdkError(code, msg));
                                }
                                break;
                            // The success cases follow. Init, pay and bind report code 0 with
                            // "success".
                            case YaCode.CODE_INIT_SUCCESS:
                                if (c4initListener != null) {
                                    c4initListener.complete(true, new SdkError(0, "success"));
                                }
                                break;
                            case YaCode.CODE_PAY_SUCCESS:
                                if (c4payListener != null) {
                                    c4payListener.complete(true, new SdkError(0, "success"));
                                }
                                break;
                            case YaCode.CODE_BIND_SUC:
                                if (c4bindListener != null) {
                                    c4bindListener.complete(true, new SdkError(0, "success"));
                                }
                                break;
                            case YaCode.CODE_SHARE_SUCCESS:
                                if (c4shareListener != null) {
                                    // Share success keeps the SDK's message instead of "success".
                                    c4shareListener.complete(true, new SdkError(0, msg));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * SDK初始化, 初始化成功和失败都会通过回调返回
     *
     * @param activity      用户环境上下文
     * @param c4initListener   回调
     */
    public void init(Activity activity,IC4SDKListener c4initListener) {
        // A null listener makes init do nothing: the bridge is not registered and YaSDK is not
        // initialised.
        if (c4initListener == null) {
            return;
        }
        this.c4initListener = c4initListener;
        // The bridge is registered before YaSDK.init and onCreate, so events raised during
        // initialisation have a listener to reach.
        this.setSdkListener();
        YaSDK.getInstance().init(activity);
        YaSDK.getInstance().onCreate();
    }

    /**
     * 打开登录界面
     */
    public void login(final Activity context,IC4SDKLoginListener c4loginListener) {
        if (c4loginListener == null) {
            return;
        }
        // The listener is stored before the isInit check, so a login completed through the
        // initAndLogin path can still report to it.
        this.c4loginListener = c4loginListener;
        if (!YaSDK.getInstance().isInit) {
            OkHttpHelper.getInstance().initAndLogin(context);
            return;
        }

        YaSDK.getInstance().setContext(context);
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // In v2 mode, a saved "login_token" leads to a token login. An empty or missing
                // token, such as the empty string that logout stores, opens the login selection
                // instead.
                if (YaSDK.getInstance().getSdkMode().equalsIgnoreCase("v2")) {
                    String tokenStr = SPUtils.getString(context, "login_token");
                    if (TextUtils.isEmpty(tokenStr)) {
                        YaUserBack.getInstance().selectLogin();
                    } else {
                        YaSDK.getInstance().loginWithToken();
                    }
                } else {
                    YaUser.getInstance().login();
                }
            }
        });
    }

    /**
     * 支付
     * @param activity    用户环境上下文
     * @param c4payListener 支付回调
     */
    public void pay(final Activity activity, final PayParams data, IC4SDKListener c4payListener) {
        // With a null listener nothing is paid. Otherwise the result comes back through onResult
        // as one of the pay failure codes or CODE_PAY_SUCCESS.
        if (c4payListener == null) {
            return;
        }
        this.c4payListener = c4payListener;
        YaSDK.getInstance().setContext(activity);
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YaPay.getInstance().pay(data);
            }
        });
    }

    /**
     * Share。
     *
     * @param activity    用户环境上下文
     *
     */public void share(final Activity activity, final ShareParams data, final IC4SDKListener c4shareListener){
         // Same pattern as pay: the listener is stored, the context is set, and YaShare runs on
         // the main thread. Results arrive as the share codes in onResult.
         if (c4shareListener == null) {
             return;
         }
         this.c4shareListener = c4shareListener;
         YaSDK.getInstance().setContext(activity);
         YaSDK.getInstance().runOnMainThread(new Runnable() {
             @Override
             public void run() {
                 YaShare.getInstance().share(data);
             }
         });
     }

    /**
     * @deprecated 对外暴露几个接口打开第三方账号绑定界面
     * @param activity    用户环境上下文
     *@param c4bindListener 绑定回调
     */
    @Deprecated
    public void bindThird(final Activity activity, IC4SDKListener c4bindListener) {
        // Opens the general bind screen rather than a specific provider; results arrive through
        // the bind codes in onResult.
        if (c4bindListener == null) {
            return;
        }
        this.c4bindListener = c4bindListener;
        YaSDK.getInstance().setContext(activity);
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (YaSDK.getInstance().getSdkMode().equalsIgnoreCase("v2")) {
                    YaUserBack.getInstance().showBind();
                } else {
                    YaUser.getInstance().bind();
                }
            }
        });
    }

    /**
     * 对外暴露几个接口打开第三方账号绑定界面
     * @param activity    用户环境上下文
     * @param type
     * @param c4bindListener 绑定回调
     */
    public void bindThird(final Activity activity, final int type, IC4SDKListener c4bindListener) {
        if (c4bindListener == null) {
            return;
        }
        this.c4bindListener = c4bindListener;
        YaSDK.getInstance().setContext(activity);
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (YaSDK.getInstance().getSdkMode().equalsIgnoreCase("v2")) {
                    // In v2 mode a type other than GOOGLE, FACEBOOK or TWITTER starts no bind, so
                    // this call never triggers the listener. Outside v2 mode the type is ignored
                    // and the general bind flow opens.
                    switch (type) {
                        case GOOGLE:
                            YaUserBack.getInstance().bindCustom("google");
                            break;
                        case FACEBOOK:
                            YaUserBack.getInstance().bindCustom("facebook");
                            break;
                        case TWITTER:
                            YaUserBack.getInstance().bindCustom("twitter");
                            break;
                    }
                } else {
                    YaUser.getInstance().bind();
                }
            }
        });
    }

    /**
     * 退账号接口
     */
    public void logout() {
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only a response with code 0 reports the logout code through YaSDK and clears the
                // saved token, so the next login or guestLogin takes the no-token path. A non-zero
                // code or a network failure is only logged, and no listener is told.
                YaProxy.logout(new IHttpCallBack(new DisposeDataListener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject ob) {
                        if (code == 0) {
                            YaSDK.getInstance().onResult(YaCode.C4GameAccountLogout, ResourceHelper.getString("R.string.LogoutSuc"));
                            SPUtils.putString(YaSDK.getInstance().getContext(), "login_token", "");
                        } else {
                            YLog.e("\u767b\u51fa\u5931\u8d25: " + code  + msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        YLog.e("\u767b\u51fa\u5931\u8d25: " + error );
                    }
                }));
            }
        });
    }

    public void unbind(final int type, final IC4SDKListener c4bindListener) {
        // The listener is not stored in a field; the HTTP callback calls it directly, so onResult
        // bind codes never reach it from here.
        if (c4bindListener == null) {
            return;
        }
        String item = "NONE";
        switch (type) {
            case GOOGLE:
                item="GP";
                break;
            case FACEBOOK:
                item="FB";
                break;
            case TWITTER:
                item="TW";
                break;
        }
        final String finalItem = item;
        YaProxy.unbind(finalItem, new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject ob) {
                if (code == 0) {
                    // Removes every entry equal to the code that was sent from the current token's
                    // bind list, using the iterator's remove so the list can change while it is
                    // walked. For example, FACEBOOK sends "FB", and a list of [GP, FB] becomes
                    // [GP].
                    for (Iterator<String> it = YaSDK.getInstance().getYaToken().getBindList().iterator(); it.hasNext();) {
                        String value = it.next();
                        if (value.equals(finalItem)) {
                            it.remove();
                        }
                    }
                    c4bindListener.complete(true, new SdkError(0, "success"));
                } else {
                    c4bindListener.complete(false, new SdkError(code, msg));
                }
            }

            @Override
            public void onFailure(String error) {
                // A network failure is reported with the bind server error code and a localized
                // network error message.
                c4bindListener.complete(false, new SdkError(YaCode.C4GameAccountBindServerError, ResourceHelper.getString("R.string.RequestNetWorkError")));
            }
        }));
    }

    /**
     * 游客登录
     * @param activity    用户环境上下文
     * @param c4loginListener
     */
    public void guestLogin(final Activity activity, IC4SDKLoginListener c4loginListener) {
        if (c4loginListener == null) {
            return;
        }
        this.c4loginListener = c4loginListener;
        // If the SDK is not initialised, this only starts OkHttpHelper's init and returns. The
        // listener stays stored, but this call begins no login.
        if (!YaSDK.getInstance().isInit) {
            OkHttpHelper.getInstance().init(activity);
            return;
        }
        // Unlike login, this path runs on the caller's thread and does not set the context. An
        // empty saved token triggers a guest login with four empty strings; otherwise the saved
        // token is used.
        String tokenStr = SPUtils.getString(activity, "login_token");
        if (TextUtils.isEmpty(tokenStr)) {
            YaSDK.getInstance().guestLogin("", "", "", "");
        } else {
            YaSDK.getInstance().loginWithToken();
        }
    }

    /**
     * 第三方账号登录
     * @param activity    用户环境上下文
     * @param type             第三方账号类型, 详见 {@link YaPlatform}
     *                         eg：YaPlatform.GOOGLE
     * @param c4loginListener
     */
    public void loginThird(Activity activity, int type, IC4SDKLoginListener c4loginListener) {
        if (c4loginListener == null) {
            return;
        }
        this.c4loginListener = c4loginListener;
        String item = "NONE";
        switch (type) {
            case GOOGLE:
                item="google";
                break;
            case FACEBOOK:
                item="facebook";
                break;
            case TWITTER:
                item="twitter";
                break;
        }
        // Outside v2 mode the requested provider is ignored and a guest login runs instead.
        if (YaSDK.getInstance().getSdkMode().equalsIgnoreCase("v2")) {
            YaUserBack.getInstance().loginCustom(item);
        } else {
            guestLogin(activity, c4loginListener);
        }
    }

    /**
     * 切换第三方账号
     * @param activity    用户环境上下文
     * @param type             第三方账号类型, 详见 {@link YaPlatform}
     *                         eg：YaPlatform.GOOGLE
     * @param c4loginListener
     */
    public void switchThird(Activity activity, int type, IC4SDKLoginListener c4loginListener) {
        if (c4loginListener == null) {
            return;
        }
        this.c4loginListener = c4loginListener;
        String item = "NONE";
        switch (type) {
            case GOOGLE:
                item="google";
                break;
            case FACEBOOK:
                item="facebook";
                break;
            case TWITTER:
                item="twitter";
                break;
        }
        if (YaSDK.getInstance().getSdkMode().equalsIgnoreCase("v2")) {
            // Switching means logging out of the chosen provider and then logging in with the same
            // one. Outside v2 mode only an error is logged, and the stored listener is never
            // called from here.
            YaUserBack.getInstance().logoutCustom(item);
            YaUserBack.getInstance().loginCustom(item);
        } else {
            YLog.e("\u529f\u80fd\u5c1a\u672a\u5f00\u53d1");
        }
    }

    /**
     * 设置转移密码
     * @param account 用户账号
     * @param pwd 设置密码
     * @param c4bindListener
     */
    public void setMovePwd(String account, String pwd, IC4SDKListener c4bindListener) {
        // If the listener is null or either string is empty, the call only logs and returns, so
        // the listener is never called.
        if (c4bindListener == null) {
            YLog.e("setMovePwd method listener is null");
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            YLog.e("setMovePwd params is null");
            return;
        }
        YaSDK.getInstance().setMovePwd(account, pwd, c4bindListener);
    }

    /**
     * 提交账号转移的请求
     * @param account 用户账号
     * @param pwd 设置密码
     * @param c4bindListener
     */
    public void executeMove(String account, String pwd, IC4SDKListener c4bindListener) {
        // Applies the same checks as setMovePwd before the request is handed to YaSDK.
        if (c4bindListener == null) {
            YLog.e("executeMove method listener is null");
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            YLog.e("executeMove params is null");
            return;
        }
        YaSDK.getInstance().executeMove(account, pwd, c4bindListener);
    }

    /**
     * 获取绑定列表
     * @param c4SDKGetBindListener
     */
    public void getBindInfo(IC4SDKGetBindListener c4SDKGetBindListener) {
        // Neither this method nor getBindinfoV2 stores the listener; YaSDK receives it directly.
        if (c4SDKGetBindListener == null) {
            return;
        }
        YaSDK.getInstance().getBindInfo(c4SDKGetBindListener);
    }

    /**
     * 获取绑定列表
     * @param c4SDKGetBindListener
     */
    public void getBindinfoV2(IC4SDKGetBindListener c4SDKGetBindListener) {
        if (c4SDKGetBindListener == null) {
            return;
        }
        YaSDK.getInstance().getBindInfoV2(c4SDKGetBindListener);
    }

    /**
     * 事件统计
     *
     * @param eventName 事件名称
     * @param params  自定义参数的json
     */
    public void onEventTrack(final String eventName, final String params) {
        // The event name and JSON params are passed unchanged to YaAnalytics on the main thread.
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YaAnalytics.getInstance().onCustomEvent(eventName, params);
            }
        });
    }

    /**
     * 在主线程执行补单
     */
    public void offset() {
        // Runs the same order offset that follows a successful login, but here without needing a
        // login listener.
        YaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YaPay.getInstance().offsetOrder();
            }
        });
    }

    public void onCustomTrack(String className, String action, Map<String, String> params, String logLevel) {
        // An empty class name or action drops the event silently, and a null or empty level
        // defaults to "info".
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.isEmpty(logLevel)) {
            logLevel = "info";
        }
        LogBean logBean = new LogBean(className, action, params, logLevel);
        LogManage.getInstance().eventTracker(logBean);
    }

    /**
     * Same as the Map overload, except that params is passed to LogBean as a single string.
     */
    public void onCustomTrack(String className, String action, String params, String logLevel) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.isEmpty(logLevel)) {
            logLevel = "info";
        }
        LogBean logBean = new LogBean(className, action, params, logLevel);
        LogManage.getInstance().eventTracker(logBean);
    }

    public void queryProducts(final IC4QueryListener c4QueryListener) {
        if (c4QueryListener == null) {
            return;
        }
        // The listener is stored so that onQueryResult can deliver the product list and onResult
        // can deliver query failures.
        this.c4QueryListener = c4QueryListener;
        YaProxy.queryProductId(new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject ob) {
                if (code == 0) {
                    // The response object is converted to a String-to-String map and handed to
                    // YaPay, whose result later comes back through onQueryResult.
                    Map<String, String> json = GsonUtil.toMap(ob.toString(), String.class);
                    YaPay.getInstance().queryProducts(json);
                } else {
                    // The failure goes out through YaSDK.onResult with the product-query error
                    // code, which the bridge switch above maps to c4QueryListener.complete(false,
                    // null, ...).
                    YaSDK.getInstance().onResult(YaCode.C4GamePayErrorQueryProductError, msg);
                }
            }

            @Override
            public void onFailure(String error) {
                YaSDK.getInstance().onResult(YaCode.C4GamePayErrorQueryProductError, ResourceHelper.getString("R.string.RequestNetWorkError"));
            }
        }));
    }

    /**
     * 获取adjust推广信息
     * @param c4AdjustListener
     */
    public void getAdjustAttribution(IC4AdjustListener c4AdjustListener) {
        // The listener is replaced before the attribution request, so the result arrives through
        // onAdjustResult on the SDK's calling thread.
        this.c4AdjustListener = c4AdjustListener;
        YaAnalytics.getInstance().getAttribution();
    }
}
