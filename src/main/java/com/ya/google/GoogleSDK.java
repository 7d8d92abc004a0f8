/*
 * Connects the YaSDK host to Google Sign-In and Google Play Billing through one shared instance;
 * init must run before login, bind or pay, because those use the sign-in and billing clients it
 * creates. Login and bind both use the same sign-in activity and request code, so the
 * callWithLogin and callWithBind flags record which request is pending and pick the host callback
 * for the result. A purchase goes from pay (SKU lookup) to payInterval, which stores a local order
 * through OrderManager and launches the billing flow. payListener then fills that order with
 * Google's order id and token. handlePurchase verifies a receipt with the server, and
 * handleConsume consumes the token and deletes the local order. At billing startup,
 * still-unconsumed purchases are matched to local orders and consumed.
 */
package com.ya.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ya.sdk.ActivtyLifeCircle;
import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.module.YaAnalytics;
import com.ya.sdk.net.DisposeDataListener;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.verify.YaOrder;
import com.ya.sdk.verify.YaProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class GoogleSDK {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static GoogleSDK instance = null;
    GoogleSignInClient mGoogleSignInClient;
    BillingClient billingClient;
    /**
     * Request code for the Google sign-in activity; onActivityResult ignores results with any
     * other code.
     */
    private final int RC_SIGN_IN = 50;
    /**
     * True while a purchase is in progress. pay sets it, payListener clears it for every billing
     * outcome, and each early return in pay clears it.
     */
    boolean paying = false;
    /**
     * Order of the purchase in progress. pay sets it only after the client checks pass, and
     * payListener and historyResponseListener read it to match purchases by product id.
     */
    private YaOrder mOrder;
    /**
     * Set by bindGoogle and cleared when the sign-in result or cancel is reported, so one sign-in
     * result reaches onBindResult once.
     */
    private boolean callWithBind = false;
    /**
     * Set by login and cleared when its result is delivered, either directly from the cached
     * account or from the sign-in activity result.
     */
    private boolean callWithLogin = false;
    GoogleNetWorkListener mGoogleNetWorkListener;
    /**
     * Number of reconnects made after billing disconnects. It is only ever incremented, so at most
     * three reconnects happen over this object's lifetime.
     */
    private int initPayCount;

    public GoogleSDK() {

    }

    public static GoogleSDK getInstance() {
        if (instance == null) {
            instance = new GoogleSDK();
        }
        return instance;
    }

    public void init() {
        YaSDK.getInstance().setActivityLiftCircles(new ActivtyLifeCircle() {
            // Unregisters the connectivity receiver that init registered on the same host context.
            public void onDestroy() {
                super.onDestroy();
                if (mGoogleNetWorkListener != null) {
                    YaSDK.getInstance().getContext().unregisterReceiver(mGoogleNetWorkListener);
                }
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == RC_SIGN_IN) {
                    // Any result code other than RESULT_OK is reported as a cancel to whichever
                    // request is pending. Each flag is cleared as it is reported, so a later
                    // result is not delivered twice.
                    if (resultCode == Activity.RESULT_OK) {
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        handleSignInResult(task);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("msg", "google login cancel");
                        params.put("error", "google_error");
                        if (callWithLogin) {
                            callWithLogin = false;
                            LogBean logBean = new LogBean("plat_account", "google_login_cancell", params, "warn");
                            LogManage.getInstance().eventTracker(logBean);
                            YaSDK.getInstance().onLoginCancel("GP");
                        }
                        if (callWithBind) {
                            callWithBind = false;
                            LogBean logBean = new LogBean("plat_account", "google_bind_cancel", params, "warn");
                            LogManage.getInstance().eventTracker(logBean);
                            // A bind cancel is reported through onBindResult with an empty id,
                            // email and name, the same shape used for a bind failure.
                            YaSDK.getInstance().onBindResult("", "GP", "", "");
                        }

                    }
                }
            }

        });
        // Registered on the host context before the clients are built; onDestroy above unregisters
        // it.
        mGoogleNetWorkListener = new GoogleNetWorkListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        YaSDK.getInstance().getContext().registerReceiver(mGoogleNetWorkListener, filter);
        initLogin();
        initPay();
    }


    public void initLogin() {
        // The GOOGLE_CLIENT_KEY SDK parameter is passed to requestIdToken as the server client id,
        // so signed-in accounts carry an ID token along with the email requested.
        String authCode = YaSDK.getInstance().getSDKParams().getString("GOOGLE_CLIENT_KEY");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(authCode)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(YaSDK.getInstance().getContext(), gso);
        // Starts a sign-in attempt without UI; the returned Task is not observed here.
        mGoogleSignInClient.silentSignIn();

    }

    /**
     * Signs out first, so the sign-in activity opens with no cached account and the user picks the
     * account to bind.
     */
    public void bindGoogle() {
        callWithBind = true;
        logoutAndLogin();
    }

    /**
     * With a cached account, the login result is delivered at once without UI. Otherwise the
     * sign-in activity is started and its result comes back through onActivityResult and
     * handleSignInResult.
     */
    public void login() {
        callWithLogin = true;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(YaSDK.getInstance().getContext());
        if (account == null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            YaSDK.getInstance().getContext().startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            checkPhoneGoogleAccount(account);
        }
    }

    private void checkPhoneGoogleAccount(GoogleSignInAccount account) {
        // Cleared here because this path bypasses onActivityResult, which would otherwise clear
        // it.
        callWithLogin = false;
        YaSDK.getInstance().onLoginResult(account.getId(), "GP",
                account.getEmail(), account.getDisplayName());
    }

    /**
     * onLogout fires when the sign-out task completes, whether it succeeded or failed.
     */
    public void logout() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(YaSDK.getInstance().getContext(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        YaSDK.getInstance().onLogout();
                    }
                });
    }

    /**
     * The sign-in activity is launched only after sign-out completes, so it cannot pick up the
     * previous account.
     */
    public void logoutAndLogin() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(YaSDK.getInstance().getContext(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        YaSDK.getInstance().getContext().startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                });
    }


    /**
     * getResult throws ApiException when sign-in failed. If both flags are set, the account goes
     * to both login and bind. A bind is followed by logout, so the bound account does not stay
     * signed in; that also fires onLogout on the host.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        YLog.d("Google ActivityReuslt");
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                YLog.d("handleSignInResult:" + account.getDisplayName() + " " + account.getId());
                if (callWithLogin) {
                    callWithLogin = false;
                    YaSDK.getInstance().onLoginResult(account.getId(), "GP",
                            account.getEmail(), account.getDisplayName());
                }
                if (callWithBind) {
                    callWithBind = false;
                    YaSDK.getInstance().onBindResult(account.getId(), "GP",
                            account.getEmail(), account.getDisplayName());
                    logout();
                }

            } else {
                // A null account is reported as an empty login result whichever request was
                // pending.
                YaSDK.getInstance().onLoginResult("", "GP", "", "");
            }

        } catch (ApiException e) {
            Map<String, String> params = new HashMap<>();
            // Both code and msg carry the numeric status code as text.
            params.put("code", e.getStatusCode() + "");
            params.put("msg", e.getStatusCode() + "");
            params.put("error", "google_error");
            if (callWithLogin) {
                callWithLogin = false;
                LogBean logBean = new LogBean("plat_account", "google_login_fail", params, "warn");
                LogManage.getInstance().eventTracker(logBean);
                YaSDK.getInstance().onLoginResult("", "GP", "", "");
            }
            if (callWithBind) {
                callWithBind = false;
                LogBean logBean = new LogBean("plat_account", "google_bind_fail", params, "error");
                LogManage.getInstance().eventTracker(logBean);
                YaSDK.getInstance().onBindResult("", "GP", "", "");
            }
            YLog.w("signInResult:failed code=" + e.getStatusCode());
        }
    }

    public void initPay() {
        // Each call builds a new client and replaces the previous one. payListener receives the
        // results of every billing flow this client launches.
        billingClient = BillingClient.newBuilder(YaSDK.getInstance().getContext())
                .setListener(payListener)
                .enablePendingPurchases()
                .build();
        //开始链接google服务
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a successful connection, each cached INAPP purchase still in PURCHASED state
                // (paid but not consumed) is matched to its local order by its first SKU. It is
                // then consumed right away, without going through handlePurchase.
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    //链接成功
                    YLog.i("google billing connection suc");
                    // Reads the purchases the billing client has cached for in-app products; this
                    // call returns synchronously.
                    List<Purchase> purchaseList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    if (purchaseList != null && purchaseList.size() > 0) {
                        for (Purchase purchase : purchaseList) {
                            //找到"inapp" 已支付但未消耗的未处理
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Only the first SKU of each purchase is used to find the local
                                // order, together with Google's order id and purchase token.
                                OrderManager.updateOrderStatusBySku(purchase.getSkus().get(0), purchase.getOrderId(),
                                        purchase.getPurchaseToken());
                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                ConsumeResponseListener listener = new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            YLog.i("onConsumeResponse ：consume success");
                                        } else {
                                            YLog.i("onConsumeResponse ：consume failed");
                                        }
                                    }
                                };
                                // The consume result is only logged; this path does not delete the
                                // local order.
                                billingClient.consumeAsync(consumeParams, listener);

                            }
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                YLog.w("onBillingServiceDisconnected");
                // Reconnect limit: the first three disconnects each rebuild the client through
                // initPay; from the fourth on, the disconnect is only logged.
                if (initPayCount < 3) {
                    initPayCount++;
                    initPay();
                }
            }
        });
    }

    /**
     * Starts a purchase for order, with the result reported later through YaSDK.onResult. If a
     * purchase is already running, or the billing client is missing or not connected, the call
     * fails at once.
     */
    public void pay(final YaOrder order) {

        if (paying) {
            paying = false;
            YLog.d("last pay is running. please wait it to finish");
            YaSDK.getInstance().onResult(YaCode.C4GamePayErrorPayingError, ResourceHelper.getString("R.string.Paying"));
            return;
        } else {
            paying = true;
        }
        // A missing or unready client triggers a new connection attempt, but this payment still
        // fails with a not-supported error. The caller has to try again once billing is connected.
        if (billingClient == null) {
            initPay();
            paying = false;
            YLog.e("google billing client is null , please check net");
            Map<String, String> params = new HashMap<>();
            params.put("order", order.orderId);
            params.put("warn", "pay:google billing client is null");
            LogBean logBean = new LogBean("plat_pay", "google_pay_warn", params, "warn");
            LogManage.getInstance().eventTracker(logBean);
            YaSDK.getInstance().onResult(YaCode.C4GamePayErrorNotSupportError, ResourceHelper.getString("R.string.AppStoreNotWork"));
            return;
        }
        if (!billingClient.isReady()) {
            //billingClient not ready
            initPay();
            paying = false;
            Map<String, String> params = new HashMap<>();
            params.put("order", order.orderId);
            params.put("warn", "pay:billingClient not ready");
            LogBean logBean = new LogBean("plat_pay", "google_pay_warn", params, "warn");
            LogManage.getInstance().eventTracker(logBean);
            YaSDK.getInstance().onResult(YaCode.C4GamePayErrorNotSupportError, ResourceHelper.getString("R.string.AppStoreNotWork"));
            YLog.e("google billing client is not ready , please check net");
            return;
        }
        // Stored before the async SKU query, so the billing listeners can match this order's
        // product id.
        mOrder = order;
        List<String> skuList = new ArrayList<String>();
        skuList.add(order.getProductId());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The query asks for exactly one SKU, and only a result equal to the
                        // order's product id (case-sensitive) launches the billing flow.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (order.getProductId().equals(skuDetails.getSku())) {
                                    YLog.d("sku :" + order.getProductId() + " : " + order.getPrice() + " can buy");
                                    payInterval(skuDetails);
                                }
                            }

                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("error", "query_sku_fail");
                            LogBean logBean = new LogBean("plat_pay", "google_pay", params, "error");
                            LogManage.getInstance().eventTracker(logBean);
                            // On a failed or empty SKU query, paying is cleared here, because
                            // payListener will not be called without a launched flow.
                            paying = false;
                            YaSDK.getInstance().onResult(YaCode.C4GamePayErrorInvalidSkuError, ResourceHelper.getString("R.string.InvalidProductId"));
                        }
                    }
                });

    }

    /**
     * Records the order locally before launching. This lets payListener or the startup
     * reconciliation attach Google's order id and token to it. The launch response code is only
     * logged.
     */
    private void payInterval(SkuDetails skuDetails) {
        OrderManager.insertToList(mOrder.orderId, mOrder.productId, mOrder.price + "");
        BillingFlowParams param = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        int responseCode = billingClient.launchBillingFlow(YaSDK.getInstance().getContext(), param).getResponseCode();
        YLog.d("google payInterval : " + responseCode);
    }

    /**
     * For OK, each purchase whose first SKU equals mOrder's product id (ignoring case) updates the
     * local order and is tracked as a successful payment. No purchase is consumed in this
     * listener. The success callback goes out once after the loop, whether or not any purchase
     * matched.
     */
    private PurchasesUpdatedListener payListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            paying = false;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (mOrder != null && purchase.getSkus().get(0).equalsIgnoreCase(mOrder.productId)) {
                        //sku 一致
                        OrderManager.updateOrderStatus(mOrder.orderId, purchase.getOrderId(), purchase.getPurchaseToken());
                        // Called after the local order has been updated with Google's order id and
                        // token.
                        OrderManager.checkLocalToServer();
                        Map<String, String> params = new HashMap<>();
                        params.put("order", mOrder.orderId);
                        params.put("info", "pay:suc");
                        params.put("GPA", purchase.getOrderId());
                        LogBean logBean = new LogBean("plat_pay", "google_pay_suc", params, "info");
                        LogManage.getInstance().eventTracker(logBean);
                        YaAnalytics.getInstance().pay(mOrder);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("order", mOrder.orderId);
                        params.put("info", "pay:suc_but_sku_error");
                        params.put("GPA", purchase.getOrderId());
                        LogBean logBean = new LogBean("plat_pay", "google_pay_suc", params, "info");
                        LogManage.getInstance().eventTracker(logBean);
                    }
                }
                YaSDK.getInstance().onResult(YaCode.CODE_PAY_SUCCESS, ResourceHelper.getString("R.string.PaySuc"));
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                //购买取消
                OrderManager.delOrderBySku(mOrder.productId);
                YaSDK.getInstance().onResult(YaCode.C4GamePayErrorCancel, ResourceHelper.getString("R.string.UserPayCanceled"));
                YLog.i("user cancel pay");
                Map<String, String> params = new HashMap<>();
                params.put("order", mOrder.orderId);
                params.put("error", "user_cancel");
                LogBean logBean = new LogBean("plat_pay", "google_pay_cancel", params, "info");
                LogManage.getInstance().eventTracker(logBean);
            } else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                YLog.i("billingResult 7 ITEM_ALREADY_OWNED");
                Map<String, String> params = new HashMap<>();
                params.put("order", mOrder.orderId);
                params.put("error", "item_already_owned");
                LogBean logBean = new LogBean("plat_pay", "google_pay_already", params, "error");
                LogManage.getInstance().eventTracker(logBean);
                OrderManager.delOrderByOrder(mOrder.getOrderId());
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,historyResponseListener);
            }
            else {
                //购买错误
                OrderManager.delOrderByOrder(mOrder.orderId);
                Map<String, String> params = new HashMap<>();
                params.put("order", mOrder.orderId);
                params.put("error", "google_pay_error:" + billingResult.getResponseCode());
                LogBean logBean = new LogBean("plat_pay", "google_pay_error", params, "error");
                LogManage.getInstance().eventTracker(logBean);
                YLog.i("billingResult =" + billingResult.getResponseCode());
                YaSDK.getInstance().onResult(YaCode.C4GamePayErrorPaidFailure, ResourceHelper.getString("R.string.UserPayFailed") + ":" + billingResult.getResponseCode());
            }
        }
    };

    /**
     * Handles the history query from the already-owned case. Each record whose first SKU equals
     * mOrder's product id (ignoring case) may re-create the local order, when
     * OrderManager.hardOffset returns true. Its token is then stored by SKU with an empty Google
     * order id, and it is consumed directly. Records for other SKUs are ignored.
     */
    private PurchaseHistoryResponseListener historyResponseListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
            if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK&& list != null){
                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                    if( purchaseHistoryRecord.getSkus().get(0).equalsIgnoreCase(mOrder.productId)){
                        if(OrderManager.hardOffset(mOrder.productId)){
                            OrderManager.insertToList(mOrder.orderId,mOrder.productId,""+mOrder.price);
                        }
                        OrderManager.updateOrderStatusBySku(purchaseHistoryRecord.getSkus().get(0),"",purchaseHistoryRecord.getPurchaseToken());
                        OrderBean bean=new  OrderBean(true,"qiangzhixiaodan",purchaseHistoryRecord.getSignature(),purchaseHistoryRecord.getPurchaseToken(),purchaseHistoryRecord.getSkus().get(0),""+mOrder.price);
                        handleConsume(bean);
                    }
                }
                // Runs once after all matching records are handled, but only when the history
                // query succeeded.
                OrderManager.checkLocalToServer();
            }
        }
    };
    /**
     * Sends the receipt to the server through YaProxy.verifyReceipt. A TreeMap keeps the
     * parameters ordered by key. The price, with the currency fixed as JPY, is added only when the
     * bean carries a non-empty price.
     */
    public void handlePurchase(final OrderBean bean) {
        Map<String, String> param = new TreeMap<>();
        param.put("plOrderId", bean.getOrderId());
        param.put("receipt", bean.getPuchaseToken());
        param.put("extendParam", bean.getPurchaseSign());
        param.put("payChannel", "GOOGLE");
        if (!TextUtils.isEmpty(bean.getPrice())) {
            param.put("localCurrency", "JPY");
            param.put("localPrice", bean.getPrice());
        }
        YaProxy.verifyReceipt(param, new IHttpCallBack(new DisposeDataListener() {
            @Override
            public void onSuccess(int ret, String msg, JSONObject data) {
                try {
                    // Outcomes: ret 0 with status FAIL deletes the local order by SKU without
                    // consuming. ret 0 with any status except RETRY (case-insensitive) consumes
                    // the purchase. RETRY or a non-zero ret is only logged, and the local order
                    // stays.
                    if (ret == 0 && !data.getString("orderStatus").equalsIgnoreCase("RETRY")) {
                        if (data.getString("orderStatus").equalsIgnoreCase("FAIL")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("order", bean.getOrderId());
                            params.put("info", "receipt_fail_to_delete_local");
                            LogBean logBean = new LogBean("plat_pay", "google_pay_verify_fail", params, "info");
                            LogManage.getInstance().eventTracker(logBean);
                            OrderManager.delOrderBySku(bean.getSku());
                            YLog.d("google verify order fail to delete local");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("order", bean.getOrderId());
                            params.put("info", "receipt_suc");
                            LogBean logBean = new LogBean("plat_pay", "google_pay_verify_suc", params, "info");
                            LogManage.getInstance().eventTracker(logBean);
                            handleConsume(bean);
                            YLog.d("google verify order success");
                        }
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("order", bean.getOrderId());
                        params.put("error", "server_error_or_retry");
                        LogBean logBean = new LogBean("plat_pay", "google_pay_verify_error", params, "error");
                        LogManage.getInstance().eventTracker(logBean);
                    }
                } catch (Exception e) {
                    Map<String, String> params = new HashMap<>();
                    params.put("order", bean.getOrderId());
                    params.put("error", "json_error");
                    LogBean logBean = new LogBean("plat_pay", "google_pay_verify_error", params, "error");
                    LogManage.getInstance().eventTracker(logBean);
                    YLog.e("google verify order fail " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                Map<String, String> params = new HashMap<>();
                params.put("order", bean.getOrderId());
                params.put("error", "request_error:" + msg);
                LogBean logBean = new LogBean("plat_pay", "google_pay_verify_error", params, "error");
                LogManage.getInstance().eventTracker(logBean);
                YLog.e("google verify order fail " + msg);
            }
        }));

    }


    /**
     * Consumes the bean's purchase token. Only a successful consume deletes the local order, by
     * SKU; a failed consume leaves it in place.
     */
    private void handleConsume(final OrderBean bean) {
        ConsumeParams params =
                ConsumeParams.newBuilder().setPurchaseToken(bean.getPuchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    YLog.i("onConsumeResponse ：consume success");
                    OrderManager.delOrderBySku(bean.getSku());
                } else {
                    YLog.i("onConsumeResponse ：consume failed");
                }
            }
        };
        billingClient.consumeAsync(params, listener);
    }

    /**
     * Stores the token and Google order id of every cached PURCHASED in-app purchase into the
     * matching local order by first SKU, then calls OrderManager.checkLocalToServer. Unlike the
     * startup path, nothing is consumed here. billingClient must already exist.
     */
    public void netRecoverOffset() {
        List<Purchase> purchaseList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (purchaseList != null && purchaseList.size() > 0) {
            for (Purchase purchase : purchaseList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    OrderManager.updateOrderStatusBySku(purchase.getSkus().get(0), purchase.getOrderId(),
                            purchase.getPurchaseToken());
                }
            }
        }
        OrderManager.checkLocalToServer();
    }


    /**
     * skuMap maps SKU to a name. The result JSON maps each name to the formatted price string
     * Google returns; for example, {"sku_a":"gem100"} yields {"gem100":<price of sku_a>}. SKUs
     * whose name GsonUtil.isEmpty treats as empty are left out. An empty map sends no request and
     * no callback.
     */
    public void queryProductId(final Map<String, String> skuMap) {
        if (skuMap.size() > 0) {
            List<String> skuList = new ArrayList<>();
            for (Map.Entry<String, String> entry : skuMap.entrySet()) {
                skuList.add(entry.getKey());
            }
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                                Map<String, String> resultMap = new HashMap<>();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String name = skuMap.get(skuDetails.getSku());
                                    if (!GsonUtil.isEmpty(name)) {
                                        resultMap.put(name, skuDetails.getPrice());
                                    }
                                }
                                String result = GsonUtil.toJson(resultMap);
                                YaSDK.getInstance().onQueryProductResult(result);
                            } else {
                                YaSDK.getInstance().onResult(YaCode.C4GamePayErrorQueryProductError, ResourceHelper.getString("R.string.QueryFailed"));
                            }
                        }
                    });
        }
    }
}
