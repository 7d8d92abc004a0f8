/*
 * Drives the purchase path end to end under Robolectric. The script bridge (YouAiHandler) asks the
 * platform to create an order and the billing client runs its flow. A paid purchase is then
 * verified with the server and removed from the local order list kept by OrderManager. Each test
 * starts the game, logs in with a stored token where it needs a session, and puts canned replies
 * into answers per server path before the call that requests them. Assertions read the recorded
 * request bodies per path and the script texts the app sends back.
 */
package jp.ixtalio.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.ya.google.OrderBean;
import com.ya.google.OrderManager;
import com.ya.sdk.YaSDK;
import com.ya.sdk.api.YaPlatform;
import com.ya.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;


import org.cocos2dx.javascript.youai.YouAiHandler;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PayTest extends AppTest {

    /**
     * Prefix of a success reply. Callers append the data object plus one closing brace, so OK +
     * "{...}}" forms a complete JSON body.
     */
    static final String OK = "{\"code\":0,\"msg\":\"ok\",\"data\":";
    static final String GEM = "jp.ixtalio.fleet.gem120";
    static final String CREATE = "/pay/order/create.json";
    static final String VERIFY = "/pay/order/verify.json";

    /** Logs in with a stored token through the script's login(). */
    private void login() {
        // The token is stored first so login() has one to send, and the reply is registered before
        // the call because the request may go out at once.
        SPUtils.putString(YaSDK.getInstance().getContext(), "login_token", "old");
        answers.put("/login_by_token.json", OK + "{\"accessToken\":\"tok\",\"pluser\":{\"moveCode\":\"MC\","
                + "\"bindType\":\"[\\\"DEVICE\\\"]\"}}}");
        YouAiHandler.login();
        // Waits for the success callback carrying the access token from the reply, so later steps
        // run with a session.
        awaitScript("onLoginSucc('tok'");
    }

    private void buy(String sku) {
        // The reply echoes the sku as productId, and its plOrderId PL1 is what a later verify
        // request must carry.
        answers.put(CREATE, OK + "{\"plOrderId\":\"PL1\",\"productId\":\"" + sku + "\"}}");
        YouAiHandler.purchase("{\"orderId\":\"g1\",\"productId\":\"" + sku + "\",\"playerId\":\"p1\","
                + "\"roleName\":\"r\",\"serverId\":\"s1\",\"price\":120,\"currency\":\"JPY\"}");
    }

    private void verifyAnswer(String status) {
        // Sets the orderStatus the verify path answers with. FAIL removes a stored order, while
        // RETRY keeps it.
        answers.put(VERIFY, OK + "{\"orderStatus\":\"" + status + "\"}}");
    }

    private static OrderBean paid(String id) {
        // A stored order already marked paid (first argument true), with purchase token tk-<id>
        // and the 120 price of GEM.
        return new OrderBean(true, id, "GPA.1", "tk-" + id, GEM, "120");
    }

    private String body(String path, int i) {
        // Reads from a clone of the recorded buffer, because readUtf8 consumes what it reads and a
        // later call may need the same body again.
        return requests(path).get(i).getBody().clone().readUtf8();
    }

    @Test
    public void unpaidPurchaseDropsLocalOrder() {
        startGame();
        login();
        buy(GEM);
        // Without nextFlowPaid the billing flow ends unpaid, and the script is told -30008.
        awaitScript("onBillingResponse('-30008'");
        assertTrue(body(CREATE, 0).contains("gameProductId=" + GEM));
        // No local order remains after the unpaid flow.
        assertTrue(OrderManager.getOrderList().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() {
        startGame();
        login();
        verifyAnswer("SUCCESS");
        // Set before buy so the flow that buy starts sees it.
        BillingClient.nextFlowPaid = true;
        buy(GEM);
        awaitScript("onTransactionPurchased('0')");
        // Verify and consume run after the purchase callback, so the test waits for both the
        // single verify request and the emptied list instead of checking at once.
        await(() -> requests(VERIFY).size() == 1 && OrderManager.getOrderList().isEmpty());
        String verify = body(VERIFY, 0);
        // The receipt must be 36 hex digits and dashes, the shape of a UUID string. Passing the
        // body as the message prints it if the check fails.
        assertTrue(verify, verify.contains("plOrderId=PL1") && verify.matches(".*receipt=[0-9a-f-]{36}.*"));
        // The newest tracked Adjust event is the revenue event, carrying the 120 JPY given in the
        // purchase request.
        AdjustEvent revenue = Adjust.trackedEvents().get(Adjust.trackedEvents().size() - 1);
        assertEquals("fleetrevenue", revenue.getEventToken());
        assertEquals(120.0, revenue.getRevenue(), 0);
        assertEquals("JPY", revenue.getCurrency());
    }

    @Test
    public void paidLocalOrderIsOffsetAfterLoginAndReconnect() throws Exception {
        startGame();
        verifyAnswer("SUCCESS");
        // Stored before login, so the stored-order offset runs from the login path.
        OrderManager.saveOrderList(paid("PL7"));
        login();
        settle();
        assertTrue(OrderManager.getOrderList().isEmpty());
        assertTrue(body(VERIFY, 0).contains("plOrderId=PL7"));
        OrderManager.saveOrderList(paid("PL8"));
        // A second paid order is offset when a connectivity-change broadcast arrives, with the
        // session already open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> OrderManager.getOrderList().isEmpty());
        // Reads the latest verify request, since the one for PL7 came first.
        assertTrue(body(VERIFY, requests(VERIFY).size() - 1).contains("plOrderId=PL8"));
    }

    @Test
    public void queryProductsGivesNamePrices() throws Exception {
        startGame();
        // The reply holds no prices. The result is keyed by the game names from this reply, and
        // its yen texts come from the billing side.
        answers.put("/getProducts.json", OK + "{\"" + GEM + "\":\"gem120\",\"jp.ixtalio.fleet.gem610\":\"gem610\"}}");
        List<String> got = new ArrayList<>();
        YaPlatform.getInstance().queryProducts((ok, data, error) -> got.add(data));
        await(() -> !got.isEmpty());
        JSONObject prices = new JSONObject(got.get(0));
        assertEquals(2, prices.length());
        assertEquals("¥120", prices.getString("gem120"));
        assertEquals("¥610", prices.getString("gem610"));
    }

    @Test
    public void purchaseFailures() throws Exception {
        startGame();
        buy(GEM);
        // Buying before login fails with -30001.
        awaitScript("onBillingResponse('-30001'");
        login();
        // A non-zero code from the create path reaches the script as -30003 together with the
        // server's message.
        answers.put(CREATE, "{\"code\":7,\"msg\":\"no order\"}");
        YouAiHandler.purchase("{\"productId\":\"" + GEM + "\"}");
        awaitScript("onBillingResponse('-30003', 'no order')");
        answers.put(CREATE, DOWN);
        YouAiHandler.purchase("{\"productId\":\"" + GEM + "\"}");
        // An unreachable create path also ends in -30003, so two such scripts are counted.
        await(() -> scripts().stream().filter(s -> s.contains("'-30003'")).count() == 2);
        buy("jp.ixtalio.fleet.unknown");
        // A sku the billing side does not know ends in -30013.
        awaitScript("onBillingResponse('-30013'");
        // Two orders at once: the second reaches the store while the first's flow runs.
        buy(GEM);
        buy(GEM);
        shadowOf(Looper.getMainLooper()).idle();
        while (sdkClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(5); // the main looper stays still: the first flow is not done yet
        }
        // While the first purchase is still open, the second one is refused with -30015. The first
        // one then ends unpaid with -30008.
        awaitScript("onBillingResponse('-30015'");
        awaitScript("onBillingResponse('-30008'");
    }

    @Test
    public void verifyFailDeletesRetryAndErrorsKeep() throws Exception {
        startGame();
        login();
        OrderManager.saveOrderList(paid("PL9"));
        // A RETRY status, an error code and an unreachable server each leave the stored order in
        // place, so a later offset can try again.
        for (String answer : new String[] {OK + "{\"orderStatus\":\"RETRY\"}}", "{\"code\":5,\"msg\":\"x\"}", DOWN}) {
            answers.put(VERIFY, answer);
            YaPlatform.getInstance().offset();
            settle();
            assertEquals(1, OrderManager.getOrderList().size());
        }
        // FAIL is the status that removes it.
        verifyAnswer("FAIL");
        YaPlatform.getInstance().offset();
        await(() -> OrderManager.getOrderList().isEmpty());
    }

    @Test
    public void queryFailures() {
        startGame();
        List<Integer> codes = new ArrayList<>();
        // An error code, an unreachable server, and a reply naming only a sku the store lacks all
        // give -30016.
        for (String answer : new String[] {"{\"code\":3,\"msg\":\"x\"}", DOWN, OK + "{\"jp.none\":\"none\"}}"}) {
            answers.put("/getProducts.json", answer);
            YaPlatform.getInstance().queryProducts((ok, data, error) -> codes.add(ok ? 0 : error.code));
            // n is the count to wait for, fixed before the wait so the lambda gets a final value.
            int n = codes.size() + 1;
            await(() -> codes.size() == n);
        }
        assertEquals(List.of(-30016, -30016, -30016), codes);
    }

    @Test
    public void orderManagerRules() {
        startGame();
        OrderManager.saveOrderList(new OrderBean(false, "o1", "", "", "s1", "1"));
        // An id differing only in case does not replace o1, so ids match without regard to case
        // and the price stays "1".
        OrderManager.saveOrderList(new OrderBean(false, "O1", "", "", "s1", "2"));
        assertEquals("1", OrderManager.getOrderList().get(0).getPrice());
        OrderManager.insertToList("o2", "s2", "2");
        OrderManager.insertToList("o3", "s1", "3");
        // The sku match ignores case too. Of o1 and o3, both on s1, only the later o3 is marked
        // paid and given token tk.
        OrderManager.updateOrderStatusBySku("S1", "sig", "tk");
        List<OrderBean> list = OrderManager.getOrderList();
        assertEquals(3, list.size());
        assertTrue(!list.get(0).isPayStatus() && !list.get(1).isPayStatus() && list.get(2).isPayStatus());
        assertEquals("tk", list.get(2).getPuchaseToken());
        OrderManager.delOrderByOrder("O2");
        assertEquals(2, OrderManager.getOrderList().size());
        // Deleting by S1 removes both remaining s1 orders.
        OrderManager.delOrderBySku("S1");
        assertTrue(OrderManager.getOrderList().isEmpty());
    }
}
