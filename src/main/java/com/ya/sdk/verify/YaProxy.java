/*
 * Static helpers that turn SDK calls into HTTP requests through the OkHttpHelper singleton. Each
 * one builds a header map and a parameter map, then passes them, a Constant endpoint and the
 * caller's callback to postJson, postForm or get. Most calls put the current session token from
 * YaSDK's YaToken into an "at" header. getOrder, unbind, getAccountBindInfo and bindThird first
 * check for a missing token and report a "not logged in" code through YaSDK.onResult instead of
 * sending. Responses are never read here; they go straight to the IHttpCallBack.
 */
package com.ya.sdk.verify;

import android.text.TextUtils;

import com.ya.sdk.PayParams;
import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.Constant;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.net.OkHttpHelper;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class YaProxy {


    /**
     * The log bean is serialised to JSON as the request body. The token header is added only when
     * a session exists, so logs can also be sent before login.
     */
    public static void sendLog(LogBean logBean, IHttpCallBack iHttpCallBack) {
        String bStr = GsonUtil.toJson(logBean);
        Map<String, String> map = new HashMap<>();
        if (YaSDK.getInstance().getYaToken() != null) {
            map.put("at", YaSDK.getInstance().getYaToken().getToken());
        }
        OkHttpHelper.getInstance().postJson(Constant.SEND_LOG, map, bStr, iHttpCallBack);
    }

    /**
     * Without a session this reports C4GamePayErrorUnLogin and never calls the callback.
     */
    public static void getOrder(PayParams params, IHttpCallBack iHttpCallBack) {
        if (YaSDK.getInstance().getYaToken() == null) {
            YaSDK.getInstance().onResult(YaCode.C4GamePayErrorUnLogin, ResourceHelper.getString("R.string.PleaseLoginFirst"));
            return;
        }
        // TreeMap iterates its keys in sorted order; a null value from PayParams is stored as is.
        Map<String, String> urlParams = new TreeMap<>();
        urlParams.put("gameProductId", params.getProductId());
        urlParams.put("gameOrderId", params.getOrderId());
        urlParams.put("playerId", params.getRoleId());
        urlParams.put("playerName", params.getRoleName());
        // 102 = Google channel, 103 = Amazon channel
        if (YaSDK.getInstance().getCurrChannel() == 102) {
            urlParams.put("payChannel", "GOOGLE");
        } else if (YaSDK.getInstance().getCurrChannel() == 103) {
            urlParams.put("payChannel", "AMAZON");
        }
        urlParams.put("serverId", params.getServerId());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("at", YaSDK.getInstance().getYaToken().getToken());
        OkHttpHelper.getInstance().postForm(Constant.GET_ORDER, headers, urlParams, iHttpCallBack);
    }

    /**
     * Receipt fields are posted unchanged. With no session the method returns silently, with
     * neither a result code nor a callback.
     */
    public static void verifyReceipt(Map<String, String> params, IHttpCallBack iHttpCallBack) {
        if (YaSDK.getInstance().getYaToken() == null) {
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("at", YaSDK.getInstance().getYaToken().getToken());
        try {
            OkHttpHelper.getInstance().postForm(Constant.VERIFY_ORDER, headers, params, iHttpCallBack);
        } catch (Exception e) {
            YLog.w("支付中有错误");
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, String> entry :
                    params.entrySet()) {
                // Null values are replaced by a fixed placeholder text, so the logged map holds no
                // nulls.
                map.put(entry.getKey(), entry.getValue()==null?"空值":entry.getValue());
            }
            LogBean logbean = new LogBean("plat_pay","verifyReceipt_error",map,"error");
            LogManage.getInstance().eventTracker(logbean);
        }
    }

    /**
     * Uses the token saved under "login_token" in SPUtils rather than the in-memory YaToken, so it
     * works before any session object exists. No form fields are sent.
     */
    public static void loginWithToken(IHttpCallBack iHttpCallBack) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("at", SPUtils.getString(YaSDK.getInstance().getContext(), "login_token"));
        OkHttpHelper.getInstance().postForm(Constant.LOGIN_TOKEN, headers, null, iHttpCallBack);
    }

    public static void logout(IHttpCallBack iHttpCallBack) {
        // Sends no headers and no fields.
        OkHttpHelper.getInstance().postForm(Constant.LOGOUT, null, null, iHttpCallBack);
    }

    public static void unbind(String type, IHttpCallBack iHttpCallBack) {
        if (YaSDK.getInstance().getYaToken() == null) {
            YaSDK.getInstance().onResult(YaCode.C4GameAccountUnBindUnLogin, ResourceHelper.getString("R.string.PleaseLoginFirst"));
            return;
        }
        Map<String, String> urlParams = new TreeMap<>();
        urlParams.put("type", type);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("at", YaSDK.getInstance().getYaToken().getToken());
        OkHttpHelper.getInstance().postForm(Constant.UNBIND_THIRD, headers, urlParams, iHttpCallBack);
    }

    /**
     * An empty or null openid sends the form with no fields. Otherwise all four fields are sent,
     * nulls included.
     */
    public static void guestLogin(String openid, String type, String username, String nickname, IHttpCallBack iHttpCallBack) {
        Map<String, String> urlParams = new TreeMap<>();
        if (!TextUtils.isEmpty(openid)) {
            urlParams.put("openId", openid);
            urlParams.put("type", type);
            urlParams.put("username", username);
            urlParams.put("nickname", nickname);
        }
        OkHttpHelper.getInstance().postForm(Constant.GUEST_LOGIN, null, urlParams, iHttpCallBack);
    }

    /**
     * A GET carrying only the token header; it reports C4GameAccountGetInfoSdkUnLogin when there
     * is no session.
     */
    public static void getAccountBindInfo(IHttpCallBack iHttpCallBack) {
        if (YaSDK.getInstance().getYaToken() == null) {
            YaSDK.getInstance().onResult(YaCode.C4GameAccountGetInfoSdkUnLogin, ResourceHelper.getString("R.string.PleaseLoginFirst"));
            return;
        }
        Map<String, String> reqHeader = new HashMap<String, String>();
        reqHeader.put("at", YaSDK.getInstance().getYaToken().getToken());
        OkHttpHelper.getInstance().get(Constant.GET_BIND_INFO, reqHeader, null, iHttpCallBack);
    }

    /**
     * Unlike guestLogin, the four fields are sent even when openid is empty.
     */
    public static void bindThird(String openid, String type, String username, String nickname, IHttpCallBack iHttpCallBack) {
        if (YaSDK.getInstance().getYaToken() == null) {
            YaSDK.getInstance().onResult(YaCode.C4GameAccountBindSdkUnLogin, ResourceHelper.getString("R.string.PleaseLoginFirst"));
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("at", YaSDK.getInstance().getYaToken().getToken());

        Map<String, String> urlParams = new TreeMap<>();
        urlParams.put("openId", openid);
        urlParams.put("type", type);
        urlParams.put("username", username);
        urlParams.put("nickname", nickname);

        OkHttpHelper.getInstance().postForm(Constant.BIND_THIRD, headers, urlParams, iHttpCallBack);
    }


    /**
     * Needs an active session, because the token is read without a null check.
     */
    public static void setMovePwd(String moveCode, String movePwd, IHttpCallBack iHttpCallBack) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("at", YaSDK.getInstance().getYaToken().getToken());

        Map<String, String> urlParams = new TreeMap<>();
        urlParams.put("moveCode", moveCode);
        urlParams.put("movePwd", movePwd);

        OkHttpHelper.getInstance().postForm(Constant.SET_MOVE_PWD, headers, urlParams, iHttpCallBack);
    }

    /**
     * The token header is optional here, so this request can be made while logged out.
     */
    public static void executeMove(String moveCode, String movePwd, IHttpCallBack iHttpCallBack) {
        Map<String, String> headers = new HashMap<String, String>();
        if (YaSDK.getInstance().getYaToken() != null) {
            headers.put("at", YaSDK.getInstance().getYaToken().getToken());
        }

        Map<String, String> urlParams = new TreeMap<>();
        urlParams.put("moveCode", moveCode);
        urlParams.put("movePwd", movePwd);

        OkHttpHelper.getInstance().postForm(Constant.EXECUTE_MOVE, headers, urlParams, iHttpCallBack);
    }

    /**
     * 查询商品详情
     */
    public static void queryProductId(IHttpCallBack iHttpCallBack) {
        // Uses the same channel mapping as getOrder. For other channels the form goes out empty
        // and without a token.
        Map<String, String> urlParams = new TreeMap<>();
        if (YaSDK.getInstance().getCurrChannel() == 102) {
            urlParams.put("payChannel", "GOOGLE");
        } else if (YaSDK.getInstance().getCurrChannel() == 103) {
            urlParams.put("payChannel", "AMAZON");
        }
        OkHttpHelper.getInstance().postForm(Constant.QUERY_URL, null, urlParams, iHttpCallBack);
    }

}
