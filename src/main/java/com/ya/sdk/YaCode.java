/*
 * Defines the int result codes that the SDK reports for its operations, each with a note on its
 * meaning. Positive codes mark success: 10 for init, 20 for login, 30 for payment awaiting
 * verification, 35 for product query, 40 for bind, 50 for share and 60 for Adjust activation.
 * Negative codes mark failures, grouped by area. Codes from -10000 to -10006 cover network and
 * server-response errors, and codes from -20001 to -20039 cover account, bind and transfer errors.
 * Codes from -30000 to -30016 cover payment errors, and -40004 is a cancelled share.
 */
package com.ya.sdk;

/**
 * Fields in an interface are public, static and final, so these codes are constants that any class
 * can read through YaCode or use unqualified after implementing it. Values are not strictly
 * sequential inside a group; for example, account codes jump from -20001 to -20008 and -20018. The
 * unknown share error is -4 rather than a -40000-range value, so a check like code <= -40000 would
 * miss it. New codes should use a value not yet taken, because callers compare codes only by their
 * int value.
 */
public interface YaCode {
    /**
     * SDK 初始化成功，可以调用登录
     */
    public final static int CODE_INIT_SUCCESS = 10;
    /**
     * SDK 登录 成功
     */
    public final static int CODE_LOGIN_SUCCESS = 20;

    /**
     * SDK 支付 成功，等待进行验证
     */
    public final static int CODE_PAY_SUCCESS = 30;

    /**
     * 查询产品成功
     */
    public final static int CODE_QUERY_PRODUCT_SUCCESS = 35;

    /**
     * SDK 绑定 成功
     */
    public final static int CODE_BIND_SUC = 40;
    /**
     * SDK 分享 成功
     */
    public final static int CODE_SHARE_SUCCESS = 50;
    /**
     * Adjust 激活成功
     */
    public final static int CODE_ADJUST_SUCCESS = 60;
    //请求相关操作失败
    /**
     * 网络请求超时
     */
    public final static int C4GameErrorNetworkTimedOut = -10000;
    /**
     * a request has came to the server already, an error code will show in response body message.
     * 后台服务器返回接口错误
     */
    public final static int C4GameErrorUnableToParseJSONResponse = -10005;
    /**
     * 后台服务器返回UNKNOW错误
     */
    public final static int C4GameErrorUnexpectedNetworkResponse = -10006;

    //账号操作失败
    /**
     * 账号已经被绑定
     */
    public final static int C4GameAccountErrorBoundAlready = -20001;
    /**
     * 不支持此账号绑定
     */
    public final static int C4GameAccountErrorBindUnsupported = -20008;
    /**
     * 过渡服务器密码无效
     */
    public final static int C4GameAccountErrorTransitionalPasswordInvalid = -20018;
    /**
     * 获取用户账号详细信息时出错
     */
    public final static int C4GameAccountSearchUserInfoResponseError = -20020;
    /**
     * 设置过渡服务器密码时出错
     */
    public final static int C4GameAccountErrorSetTransitionalPasswordResponseError = -20022;
    /**
     * 执行过渡服务器相关操作时出错
     */
    public final static int C4GameAccountErrorExecuteTransitionalResponseError = -20025;

    /**
     * 不是 GooglePlay 平台
     */
    public final static int C4GameAccountErrorGooglePlayUnavailable = -20026;

    /**
     * Twitter不可用
     */
    public static final int C4GameAccountErrorTwitterUnavailable = -20038;
    /**
     * FaceBook 操作失败（FaceBook分享 或者 FaceBook登录）
     */
    public static final int C4GameAccountErrorFaceBookUnavailable = -20036;

    /**
     * 用户取消账号登录操作
     */
    public static final int C4GameAccountCancelLogin = -20035;

    /**
     * 账号登出
     */
    public static final int C4GameAccountLogout = -20039;

    /**
     * 账号登录时，向SDK后台请求出错
     */
    public final static int C4GameAccountLoginRequestServerError = -20029;
    /**
     * 账号登录时，最后组装Json数据出错
     */
    public final static int C4GameAccountLoginJsonError = -20028;
    /**
     * 账号登录时，选择账号绑定，连接后台出错
     */
    public final static int C4GameAccountBindServerError = -20030;


    //1. 账号绑定时，sdk登录失败 2. 账号绑定类型，请使用Facebook，Twitter，GooglePlay，Transitional账号。 3、绑定的账号已存在被占用，请更换账号重新绑定。
    public final static int C4GameAccountBindSdkLoginError = -20031;
    //账号绑定时，sdk未登录
    public final static int C4GameAccountBindSdkUnLogin = -20032;

    //获得用户信息时，sdk未登录
    public final static int C4GameAccountGetInfoSdkUnLogin = -20033;

    //设置账号过渡时，sdk未登录
    public final static int C4GameAccountSetMoveSdkUnLogin = -20034;

    //解除绑定时，sdk未登录或者正在等待中
    public final static int C4GameAccountUnBindUnLogin = -20037;

    //支付
    /**
     * 用户未登录
     */
    public final static int C4GamePayErrorUnLogin = -30001;

    /**
     * 账号请求服务出错
     */
    public final static int C4GamePayErrorServerError = -30003;
    /**
     * 结果码未知
     */
    public final static int C4GamePayErrorUnknown = -30000;

    /**
     * 作为参数传入SDK是有错误
     */
    public final static int C4GamePayErrorParamError = -30002;
    /**
     * 用户未完成支付操作
     */
    public final static int C4GamePayErrorPaidFailure = -30007;
    /**
     * 用户取消充值
     */
    public final static int C4GamePayErrorCancel = -30008;
    /**
     * 商品已经购买，请购买其他商品
     */
    public final static int C4GamePayErrorItemAlreadyError = -30012;
    /**
     * 商品无效
     */
    public final static int C4GamePayErrorInvalidSkuError = -30013;
    /**
     * 不支持或不进行充值
     */
    public final static int C4GamePayErrorNotSupportError = -30014;
    /**
     * 正在充值中
     */
    public final static int C4GamePayErrorPayingError = -30015;

    /**
     * 查询产品失败
     */
    public final static int C4GamePayErrorQueryProductError = -30016;

    //分享
    /**
     * 结果码未知
     */
    public final static int C4GameShareErrorUnknown = -4;


    /**
     * 用户取消分享
     */
    public final static int C4GameShareStatusCancel = -40004;
}
