/*
 * Singleton that turns a game's payment request into a platform order and hands that order to the
 * loaded pay plugin. pay logs the request, asks YaProxy for an order and gets the reply through
 * IHttpCallBack. A zero code builds a YaOrder from the request's price and currency plus the
 * server's order and product ids before charging. Other codes, JSON errors and network failures
 * are tracked through LogManage and reported to YaSDK.onResult. init must run first, since a null
 * plugin makes every call a no-op.
 */
package com.ya.sdk.module;

import com.ya.sdk.PayParams;
import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.PluginFactory;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.net.DisposeDataListener;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.plugin.IPay;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.verify.YaOrder;
import com.ya.sdk.verify.YaProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//Pay 模块
public class YaPay {


    private static YaPay instance = null;

    private IPay payPlugin;


    public static YaPay getInstance(){
        if(instance == null){
            instance = new YaPay();
        }
        return instance;
    }


    public void init(){

        // Left null when the factory finds no pay plugin; only an error is logged, so pay,
        // offsetOrder and queryProducts do nothing afterwards.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        if (payPlugin == null) {
            YLog.e("have not pay plugin");
        }

    }

    /**
     * 调佣平台下单
     * @param data 下单参数
     */
    public void pay(final PayParams data) {

        // Returns before any logging or network request, so the game receives no onResult in this
        // case.
        if(payPlugin == null){
            return;
        }

        YLog.d("****PayParams Print Begin****");
        YLog.d("productId=" + data.getProductId());
        YLog.d("productName=" + data.getProductName());
        YLog.d("productDesc=" + data.getProductDesc());
        YLog.w("price=" + data.getPrice());
        YLog.d("serverId=" + data.getServerId());
        YLog.d("serverName=" + data.getServerName());
        YLog.d("roleId=" + data.getRoleId());
        YLog.d("roleName=" + data.getRoleName());
        YLog.d("roleLevel=" + data.getRoleLevel());
        YLog.w("currency=" + data.getCurrency());
        YLog.d("orderID=" + data.getOrderId());
        YLog.d("****PayParams Print End****");

        YaProxy.getOrder(data, new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject json) {

                // Only 0 counts as success; IHttpCallBack passes -1 when the reply lacks a code
                // field, which lands in the server-error branch below.
                if(code==0){
                    //成功
                    YaOrder order = new YaOrder();
                    order.setPrice( data.getPrice() );
                    order.setCurrency( data.getCurrency() );
                    // getString throws on a missing key, so a data object without plOrderId or
                    // productId takes the json_error path instead of charging; an exception thrown
                    // by payPlugin.pay is reported the same way.
                    try {
                        order.setOrderId( json.getString("plOrderId"));
                        order.setProductId(json.getString("productId"));
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("suc", "get_order");
                        map.put("orderId",order.getOrderId());
                        LogBean log = new LogBean("plat_pay","get_order_suc",map,"info");
                        LogManage.getInstance().eventTracker(log);

                        payPlugin.pay(order);

                    } catch (Exception e) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("code", "" + code);
                        map.put("msg", msg);
                        map.put("error", "json_error");
                        LogBean log1 = new LogBean("plat_pay","get_order_fail",map,"error");
                        LogManage.getInstance().eventTracker(log1);
                        // The game sees a generic unknown-error code with a localized JSON-error
                        // text.
                        YaSDK.getInstance().onResult( YaCode.C4GamePayErrorUnknown, ResourceHelper.getString("R.string.RequestJsonError") );

                    }
                }else{
                    //返回错误码

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("code", "" + code);
                    map.put("msg", msg);
                    map.put("error", "server_error");
                    LogBean log1 = new LogBean("plat_pay","get_order_fail",map,"error");
                    LogManage.getInstance().eventTracker(log1);
                    // The server's own msg is passed through unchanged to the game.
                    YaSDK.getInstance().onResult(YaCode.C4GamePayErrorServerError,msg );

                }
            }

            @Override
            public void onFailure(String error) {
                //下单失败，请联网或者重试
                Map<String, String> map = new HashMap<String, String>();
                map.put("error","request_error:" + error);
                // This tracker event is named get_order, whereas the other failure paths use
                // get_order_fail.
                LogBean log1 = new LogBean("plat_pay", "get_order",map,"error");
                LogManage.getInstance().eventTracker(log1);
                YaSDK.getInstance().onResult(YaCode.C4GamePayErrorServerError, ResourceHelper.getString("R.string.RequestNetWorkError") );
                YLog.e("get order fail -- " + error);
            }
        }));
    }

    /**
     * 补单操作
     */
    public void offsetOrder(){
        if(payPlugin == null){
            return;
        }
        // Recovery of unfinished orders is left entirely to the plugin; nothing here reports a
        // result.
        payPlugin.offset();
    }

    /**
     * 查询支付商品列表
     * @param params 查询参数
     */
    public void queryProducts(Map<String, String> params) {
        if(payPlugin == null){
            return;
        }
        // The params map is passed to the plugin as is; results come back through the plugin, not
        // through this method.
        payPlugin.queryProduct(params);
    }


}
