/*
 * Keeps a list of orders in shared preferences under the key "google_fail_order" as one JSON
 * array. Each method loads the whole list through getOrderList, changes it in memory, and writes
 * the whole list back; no list is cached between calls. In the usual flow, insertToList records an
 * unpaid order and updateOrderStatus or updateOrderStatusBySku marks it paid with its token and
 * signature. checkLocalToServer then hands each paid entry to GoogleSDK.handlePurchase, and the
 * delete methods remove entries by order id or sku.
 */
package com.ya.google;

import com.ya.sdk.YaSDK;
import com.ya.sdk.log.YLog;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderManager {

    /**
     * Removes only unpaid entries whose sku matches, ignoring case, so paid ones stay for
     * re-checking. The list is written back even when nothing matched, and a null sku throws.
     */
    public static void delOrderBySkuAndStatus(String sku) {
        List<OrderBean> list = getOrderList();
        Iterator<OrderBean> iter = list.iterator();
        while (iter.hasNext()) {
            OrderBean item = iter.next();
            if (sku.equalsIgnoreCase(item.getSku())) {
                if (!item.isPayStatus()) {   //只删除未支付的订单
                    iter.remove();
                }
            }
        }
        String json = GsonUtil.toJson(list);
        SPUtils.putString(YaSDK.getInstance().getContext(), "google_fail_order", json);
    }


    /**
     * Removes every entry with a matching order id, ignoring case, whether it is paid or not.
     */
    public static void delOrderByOrder(String order) {
        List<OrderBean> list = getOrderList();
        Iterator<OrderBean> iter = list.iterator();
        while (iter.hasNext()) {
            OrderBean item = iter.next();
            if (order.equalsIgnoreCase(item.getOrderId())) {
                iter.remove();
            }
        }
        String json = GsonUtil.toJson(list);
        SPUtils.putString(YaSDK.getInstance().getContext(), "google_fail_order", json);
    }

    /**
     * Unlike delOrderBySkuAndStatus, this also drops paid entries for the sku.
     */
    public static void delOrderBySku(String sku) {
        List<OrderBean> list = getOrderList();
        Iterator<OrderBean> iter = list.iterator();

        while (iter.hasNext()) {
            OrderBean item = iter.next();
            if (sku.equalsIgnoreCase(item.getSku())) {
                iter.remove();
            }
        }
        String json = GsonUtil.toJson(list);
        SPUtils.putString(YaSDK.getInstance().getContext(), "google_fail_order", json);
    }

    /**
     * 添加到缓存
     */
    public static void insertToList(String order, String sku,String price) {
        // A new order starts unpaid with an empty signature and token; saveOrderList ignores it if
        // the order id is already stored.
        OrderBean orderBean = new OrderBean(false, order, "", "", sku, price);
        saveOrderList(orderBean);
    }

    /**
     * 更新订单状态
     */
    public static void updateOrderStatus(String order, String sign, String token) {
        // Marks every entry with a matching order id; an entry whose order id is null throws here.
        List<OrderBean> list = getOrderList();
        for (OrderBean item : list) {
            if (item.getOrderId().equalsIgnoreCase(order)) {
                item.setPayStatus(true);
                item.setPuchaseToken(token);
                item.setPurchaseSign(sign);
            }
        }
        String json = GsonUtil.toJson(list);
        SPUtils.putString(YaSDK.getInstance().getContext(), "google_fail_order", json);
    }

    /**
     * 更新订单状态（只更新该 sku 最后一条订单）
     */
    public static void updateOrderStatusBySku(String sku, String sign, String token) {
        List<OrderBean> list = getOrderList();
        // Walking from the end updates only the newest entry with that sku. For example, with [A
        // sku1, B sku2, C sku1] only C is marked paid, and A stays unpaid.
        for (int x = list.size()-1; x >=0; x--) {
            if (list.get(x).getSku().equalsIgnoreCase(sku)) {
                if (list.get(x).getSku().equalsIgnoreCase(sku)) {
                    list.get(x).setPayStatus(true);
                    list.get(x).setPuchaseToken(token);
                    list.get(x).setPurchaseSign(sign);
                }
                break;
            }
        }

        String json = GsonUtil.toJson(list);
        SPUtils.putString(YaSDK.getInstance().getContext(), "google_fail_order", json);
    }

    /**
     * 验证所有已支付的本地订单
     */
    public static void checkLocalToServer() {
        // Unpaid entries are skipped; this method does not remove any entry from the stored list.
        List<OrderBean> list = getOrderList();
        for (OrderBean item : list) {
            if (item.isPayStatus()) {
                YLog.w(item.toString());
                GoogleSDK.getInstance().handlePurchase(item);
            }
        }
    }

    /**
     * 保存数据
     */
    public static void saveOrderList(OrderBean bean) {
        // Deduplicates by order id, ignoring case. If the id is already present, the new bean is
        // dropped and the stored entry keeps its old fields.
        boolean isContains = false;
        List<OrderBean> list = getOrderList();
        Iterator<OrderBean> iter = list.iterator();
        while (iter.hasNext()) {                    //相同订单就不保存订单
            OrderBean item = iter.next();
            if (bean.getOrderId().equalsIgnoreCase(item.getOrderId())) {
                isContains = true;
            }
        }
        if (!isContains)
            list.add(bean);
        String json = GsonUtil.toJson(list);
        SPUtils.putString(YaSDK.getInstance().getContext(), "google_fail_order", json);
    }


    public static List<OrderBean> getOrderList() {
        List<OrderBean> list = new ArrayList<>();
        String orderBeanList = SPUtils.getString(YaSDK.getInstance().getContext(), "google_fail_order");
        // An empty stored string yields a new empty list instead of parsing.
        if (!orderBeanList.equals("") && orderBeanList.length() > 0) {
            list = GsonUtil.fromJsonList(orderBeanList, OrderBean.class);
        }
        return list;
    }

    /**
     * Returns false when any stored entry, paid or unpaid, has the sku (ignoring case), and true
     * otherwise, including for an empty list. For example, with stored skus [a, b], "B" gives
     * false and "c" gives true.
     */
    public static boolean hardOffset(String sku) {
        List<OrderBean> list = getOrderList();
        if(list.size() > 0){
            for(OrderBean orderBean : list){
                if(orderBean.getSku().equalsIgnoreCase(sku)){
                    return false;
                }
            }
        }else {
            return true;
        }
        return true;
    }



}
