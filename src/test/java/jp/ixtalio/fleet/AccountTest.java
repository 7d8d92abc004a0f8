/*
 * Runs the SDK's account flows against a recording test server under Robolectric. Each test sets
 * the answer for a request path, starts the game activity and calls a YouAiHandler bridge method
 * or a YaPlatform method. It then answers any sign-in screen started for a result, waits for the
 * script text sent back to the game and checks the recorded requests. The helpers build answer
 * bodies, log in by stored token or by Google, take the next started screen and parse request
 * forms.
 */
package jp.ixtalio.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ya.sdk.YaSDK;
import com.ya.sdk.api.YaPlatform;
import com.ya.sdk.ui.BindActivity;
import com.ya.sdk.ui.LoginActivity;
import com.ya.sdk.ui.YaCustomDialog;
import com.ya.sdk.utils.SPUtils;
import com.ya.youaisdk.R;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.youai.YouAiHandler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs (3 to 14 of jobs.md), from the bridge call to what the script gets. */
public class AccountTest extends AppTest {

    /**
     * Paths used both to set answers and to look up recorded requests; requests(LOGIN).get(0) is
     * the first login call.
     */
    static final String LOGIN = "/pluser/login.json", TOKEN = "/login_by_token.json", INFO = "/pluser/get.json",
            BIND = "/bind/execute.json", UNBIND = "/unbind.json", LOGOUT = "/logout.json",
            SET_PWD = "/set_pwd.json", MOVE = "/move/execute.json", TIME = "/account/time/get.json";
    /**
     * A login answer whose bindType is a string holding a JSON array, while loggedIn gives a real
     * array; both forms reach the script as the same JSON text. SUCC takes the token, the bind
     * types and the move code, with two empty fields.
     */
    static final String USER = ok("{\"accessToken\":\"tok-1\",\"pluser\":{\"moveCode\":\"MC1234\","
            + "\"bindType\":\"[\\\"DEVICE\\\"]\"}}");
    static final String SUCC = "onLoginSucc('tok-1', '[\"DEVICE\"]', '', 'MC1234', '')";
    /**
     * Bind info with the types DEVICE and GP and one GP entry, so the bind screen shows GP as
     * bound and the others as open to binding.
     */
    static final String BIND_INFO = ok("{\"bindType\":\"[\\\"DEVICE\\\",\\\"GP\\\"]\",\"bindList\":"
            + "[{\"type\":\"GP\",\"username\":\"gp@mail.com\",\"nickname\":\"Gee\"}]}");

    /**
     * Every answer uses this envelope, and code 0 means success; ok("{}") is a success whose data
     * has no user, which the login tests expect to fail with -20028.
     */
    static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /**
     * Any nonzero code is a failure; the msg bad comes back as the second argument of the fail
     * calls, as in onLoginFail('-20029' ,'bad').
     */
    static String err(int code) {
        return "{\"code\":" + code + ",\"msg\":\"bad\",\"data\":{}}";
    }

    AppActivity startV1() {
        // The mode must be in the SDK params before the activity starts; the other tests run
        // without this key.
        YaSDK.getInstance().getSDKParams().put("YA_SDK_MODE", "v1");
        return startGame();
    }

    /** Logs in (v2: stored token, v1: Google); the server gives bind types ["DEVICE","GP"]. */
    AppActivity loggedIn(boolean v1) {
        SPUtils.putString(RuntimeEnvironment.getApplication(), "login_token", "tok-0");
        // Both the token path and the login path answer with tok-2, so the same success call
        // arrives whichever way the mode logs in, and later requests carry tok-2 in the at header.
        String user = ok("{\"accessToken\":\"tok-2\",\"pluser\":{\"moveCode\":\"MC1234\",\"bindType\":[\"DEVICE\",\"GP\"]}}");
        answers.put(TOKEN, user);
        answers.put(LOGIN, user);
        AppActivity act = v1 ? startV1() : startGame();
        YouAiHandler.login();
        if (v1) {
            signIn(act, 50, Activity.RESULT_OK, google());
        }
        awaitScript("onLoginSucc('tok-2', '[\"DEVICE\",\"GP\"]', '', 'MC1234', '')");
        return act;
    }

    Intent next(Activity a) {
        Intent[] got = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen.
        await(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    <T extends Activity> T open(Activity a, Class<T> screen) {
        Intent intent = next(a);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the started intent, so the screen's views and
        // clicks work at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the sign-in screen the activity started (Google 50, Twitter 140). */
    void signIn(Activity a, int requestCode, int result, Intent data) {
        ShadowActivity.IntentForResult[] got = new ShadowActivity.IntentForResult[1];
        // Waits for the sign-in screen, checks its request code and delivers the result as if the
        // screen had closed; a wrong code fails the test here.
        await(() -> (got[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(requestCode, got[0].requestCode);
        shadowOf(a).receiveResult(got[0].intent, result, data);
    }

    static Intent google() {
        // These extras become the login form's openId, username and nickname, with the type GP.
        return new Intent().putExtra("id", "g-1").putExtra("email", "gp@mail.com").putExtra("displayName", "Gee");
    }

    static Intent twitter() {
        // user_id is a long and arrives as openId 77; screen_name fills both username and
        // nickname, with the type TW.
        return new Intent().putExtra("user_id", 77L).putExtra("screen_name", "twuser");
    }

    int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    long count(String text) {
        // Counts the script calls that contain the text, so a prefix such as onLoginFail('-20026'
        // matches any message.
        return scripts().stream().filter(s -> s.contains(text)).count();
    }

    void awaitCount(String text, long n) {
        // Used when the same call is expected again, so an earlier matching call does not end the
        // wait.
        await(() -> count(text) == n);
    }

    static Map<String, String> form(RecordedRequest r) throws Exception {
        Map<String, String> form = new TreeMap<>();
        // clone reads a copy, so the body can be read again; split with a limit of 2 keeps any '='
        // inside a value, and an empty body gives {}.
        for (String pair : r.getBody().clone().readUtf8().split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        // A TreeMap, so toString lists the keys in sorted order, which the exact form checks rely
        // on.
        return form;
    }

    @Test
    public void loginV2WithoutTokenOpensLoginActivityAndGuestLogsIn() throws Exception {
        // With no stored token, login opens LoginActivity; the guest button sends an empty form,
        // and the returned tok-1 is stored as login_token before the screen closes.
        answers.put(LOGIN, USER);
        AppActivity act = startGame();
        YouAiHandler.login();
        LoginActivity login = open(act, LoginActivity.class);
        click(login, R.id.c4login_guest);
        awaitScript(SUCC);
        assertTrue(login.isFinishing());
        assertEquals("{}", form(requests(LOGIN).get(0)).toString());
        assertEquals("tok-1", SPUtils.getString(act, "login_token"));
    }

    @Test
    public void loginV2WithStoredTokenLogsInByToken() {
        loggedIn(false);
        // The stored token goes out in the at header, and no login request is made.
        assertEquals("tok-0", requests(TOKEN).get(0).getHeader("at"));
        assertEquals(0, requests(LOGIN).size());
    }

    @Test
    public void loginV1SignsInWithTheUserPlugin() throws Exception {
        answers.put(LOGIN, USER);
        AppActivity act = startV1();
        YouAiHandler.login();
        // In v1 a cancelled Google sign-in still ends in a guest login with an empty form; the
        // second, successful sign-in sends the Google fields.
        signIn(act, 50, Activity.RESULT_CANCELED, null);
        awaitScript(SUCC);
        assertEquals("{}", form(requests(LOGIN).get(0)).toString());
        YouAiHandler.login();
        signIn(act, 50, Activity.RESULT_OK, google());
        awaitCount(SUCC, 2);
        assertEquals("{nickname=Gee, openId=g-1, type=GP, username=gp@mail.com}", form(requests(LOGIN).get(1)).toString());
    }

    @Test
    public void loginActivityShowsGoogleAndTwitterAndGoogleResultLogsIn() throws Exception {
        answers.put(LOGIN, USER);
        AppActivity act = startGame();
        YouAiHandler.login();
        LoginActivity login = open(act, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.c4login_gg).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.c4login_tw).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.c4login_fb).getVisibility());
        click(login, R.id.c4login_gg);
        // A cancel and an OK result without extras both fail with -20026; only full Google data
        // logs in and closes the screen.
        signIn(login, 50, Activity.RESULT_CANCELED, null);
        awaitScript("onLoginFail('-20026' ,'Google login failed.')");
        click(login, R.id.c4login_gg);
        signIn(login, 50, Activity.RESULT_OK, new Intent());
        awaitCount("onLoginFail('-20026'", 2);
        click(login, R.id.c4login_gg);
        signIn(login, 50, Activity.RESULT_OK, google());
        awaitScript(SUCC);
        assertEquals("g-1", form(requests(LOGIN).get(0)).get("openId"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void twitterResultLogsInOnceThoughTwSdkListensTwice() throws Exception {
        answers.put(LOGIN, USER);
        AppActivity act = startGame();
        YouAiHandler.login();
        LoginActivity login = open(act, LoginActivity.class);
        click(login, R.id.c4login_tw);
        // Twitter uses request code 140; the final asserts require exactly one -20038 call and
        // exactly one login request.
        signIn(login, 140, Activity.RESULT_CANCELED, null);
        awaitScript("onLoginFail('-20038' ,'Twitter login failed.')");
        click(login, R.id.c4login_tw);
        signIn(login, 140, Activity.RESULT_OK, twitter());
        awaitScript(SUCC);
        assertEquals("{nickname=twuser, openId=77, type=TW, username=twuser}", form(requests(LOGIN).get(0)).toString());
        assertEquals(1, count("-20038"));
        assertEquals(1, requests(LOGIN).size());
    }

    @Test
    public void guestLoginLoginThirdAndSwitchThird() throws Exception {
        answers.put(LOGIN, USER);
        AppActivity act = startGame();
        String[] got = new String[3];
        // The YaPlatform callbacks receive the token object; the three logins send an empty form,
        // then the type GP, then the type TW, in that order.
        YaPlatform.getInstance().guestLogin(act, (ok, token, e) -> got[0] = token.getToken());
        await(() -> got[0] != null);
        YaPlatform.getInstance().loginThird(act, YaPlatform.GOOGLE, (ok, token, e) -> got[1] = token.getToken());
        signIn(act, 50, Activity.RESULT_OK, google());
        await(() -> got[1] != null);
        YaPlatform.getInstance().switchThird(act, YaPlatform.TWITTER, (ok, token, e) -> got[2] = token.getToken());
        signIn(act, 140, Activity.RESULT_OK, twitter());
        await(() -> got[2] != null);
        assertEquals("{}", form(requests(LOGIN).get(0)).toString());
        assertEquals("GP", form(requests(LOGIN).get(1)).get("type"));
        assertEquals("TW", form(requests(LOGIN).get(2)).get("type"));
    }

    @Test
    public void bindAccountAndroidV2RunsBindActivity() throws Exception {
        answers.put(INFO, BIND_INFO);
        AppActivity act = loggedIn(false);
        YouAiHandler.bindAccountAndroid();
        BindActivity bind = open(act, BindActivity.class);
        // The GP views change only after the bind info arrives, so the test waits before reading
        // them.
        await(() -> shown(bind, R.id.c4unbind_gg) == View.VISIBLE);
        assertEquals("gp@mail.com", ((TextView) bind.findViewById(R.id.bind_gg_account)).getText().toString());
        assertEquals(View.GONE, shown(bind, R.id.c4bind_gg));
        assertEquals(View.VISIBLE, shown(bind, R.id.c4bind_tw));
        assertEquals(View.GONE, shown(bind, R.id.c4ui_fb));
        assertEquals(View.VISIBLE, shown(bind, R.id.c4bind_account_info));
        click(bind, R.id.c4bind_tw);
        signIn(bind, 140, Activity.RESULT_OK, twitter());
        awaitScript("onBindSuccess()");
        assertEquals("{nickname=twuser, openId=77, type=TW, username=twuser}", form(requests(BIND).get(0)).toString());
        assertEquals("tok-2", requests(BIND).get(0).getHeader("at"));
        await(() -> shown(bind, R.id.c4unbind_tw) == View.VISIBLE);
        // Bound accounts are shown masked; for twuser the test expects twus******.
        assertEquals("twus******", ((TextView) bind.findViewById(R.id.bind_tw_account)).getText().toString());
        click(bind, R.id.c4unbind_gg);
        await(() -> shown(bind, R.id.c4bind_gg) == View.VISIBLE);
        assertEquals("{type=GP}", form(requests(UNBIND).get(0)).toString());
        // Starting from DEVICE and GP, binding TW and then unbinding GP leaves [DEVICE, TW] in the
        // token that the SDK holds.
        assertEquals("[DEVICE, TW]", YaSDK.getInstance().getYaToken().getBindList().toString());
        click(bind, R.id.c4bind_account_info);
        await(() -> ShadowDialog.getLatestDialog() instanceof YaCustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(bind.getString(jp.ixtalio.fleet.R.string.bind_info), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.only_core_message)).getText().toString());
        // Logging out from the bind screen sends -20039 to the login listener, closes the screen
        // and empties login_token.
        click(bind, R.id.c4bind_logout);
        awaitScript("onLoginFail('-20039' ,'Logged out.')");
        await(bind::isFinishing);
        assertEquals("", SPUtils.getString(act, "login_token"));
    }

    @Test
    public void bindAccountAndroidV1BindsWithTheUserPlugin() throws Exception {
        AppActivity act = loggedIn(true);
        YouAiHandler.bindAccountAndroid();
        // In v1, binding goes straight to Google sign-in from the game activity, with no bind
        // screen.
        signIn(act, 50, Activity.RESULT_OK, google());
        awaitScript("onBindSuccess()");
        assertEquals("{nickname=Gee, openId=g-1, type=GP, username=gp@mail.com}", form(requests(BIND).get(0)).toString());
    }

    @Test
    public void getBindAccountTypeAndBindinfoV2() {
        answers.put(INFO, BIND_INFO);
        loggedIn(false);
        YouAiHandler.getBindAccountType();
        // The bind types reach the script as JSON text, with tok-2 in the at header; getBindinfoV2
        // gives the entries keyed by type, without the type field.
        awaitScript("getBindAccountTypeSucc('[\"DEVICE\",\"GP\"]')");
        assertEquals("tok-2", requests(INFO).get(0).getHeader("at"));
        String[] got = new String[1];
        YaPlatform.getInstance().getBindinfoV2((ok, list, e) -> got[0] = list);
        await(() -> got[0] != null);
        assertEquals("{\"GP\":{\"username\":\"gp@mail.com\",\"nickname\":\"Gee\"}}", got[0]);
    }

    @Test
    public void setMoveCodePassword() throws Exception {
        loggedIn(false);
        YouAiHandler.setMoveCodePassword("MC1234", "abc123");
        awaitScript("onSetMoveCodePasswordSucc()");
        // Both fields go in the form, and the login token goes in the at header.
        assertEquals("{moveCode=MC1234, movePwd=abc123}", form(requests(SET_PWD).get(0)).toString());
        assertEquals("tok-2", requests(SET_PWD).get(0).getHeader("at"));
    }

    @Test
    public void startDataTransition() throws Exception {
        startGame();
        // No login happens first; the data transition runs on a fresh start.
        YouAiHandler.startDataTransition("MC9999", "abc123");
        awaitScript("onStartDataTransitionSucc()");
        assertEquals("{moveCode=MC9999, movePwd=abc123}", form(requests(MOVE).get(0)).toString());
    }

    @Test
    public void getDeviceMoveStatusIsWhatInitGot() {
        startGame();
        // With the default answers, init leaves the move status true.
        assertTrue(YouAiHandler.getDeviceMoveStatus());
    }

    @Test
    public void logoutClearsTokenAndTellsTheLoginListener() {
        AppActivity act = loggedIn(false);
        // Logout sends one request, clears login_token and reports -20039 to the login listener.
        YaPlatform.getInstance().logout();
        awaitScript("onLoginFail('-20039' ,'Logged out.')");
        assertEquals(1, requests(LOGOUT).size());
        assertEquals("", SPUtils.getString(act, "login_token"));
    }

    @Test
    public void unbindRemovesTheType() throws Exception {
        loggedIn(false);
        Boolean[] got = new Boolean[1];
        // Unbinding Google sends {type=GP} and removes GP from the bind list the SDK holds.
        YaPlatform.getInstance().unbind(YaPlatform.GOOGLE, (ok, e) -> got[0] = ok);
        await(() -> got[0] != null);
        assertTrue(got[0]);
        assertEquals("{type=GP}", form(requests(UNBIND).get(0)).toString());
        assertEquals("[DEVICE]", YaSDK.getInstance().getYaToken().getBindList().toString());
    }

    @Test
    public void loginBeforeInitInitsThenLogsIn() {
        // put returns the old answer, which is kept here to put back; with TIME answered DOWN, the
        // first time request fails.
        String time = answers.put(TIME, DOWN);
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.jsInitSucc();
        await(() -> requests(TIME).size() == 1);
        answers.put(TIME, time);
        // A login made before init has finished still opens the login screen, and by then isInit
        // is true.
        YouAiHandler.login();
        open(act, LoginActivity.class);
        assertTrue(YaSDK.getInstance().isInit);
    }

    @Test
    public void loginFailuresMapToCodes() {
        AppActivity act = startGame();
        YouAiHandler.login();
        LoginActivity login = open(act, LoginActivity.class);
        // Server failures (err(7) or DOWN) give -20029 with the server message, a success without
        // a user gives -20028, and the login screen stays open throughout.
        answers.put(LOGIN, err(7));
        click(login, R.id.c4login_guest);
        awaitScript("onLoginFail('-20029' ,'bad')");
        answers.put(LOGIN, DOWN);
        click(login, R.id.c4login_guest);
        awaitCount("onLoginFail('-20029'", 2);
        answers.put(LOGIN, ok("{}"));
        click(login, R.id.c4login_guest);
        awaitScript("onLoginFail('-20028'");
        assertEquals(0, count("onLoginSucc"));
        assertTrue(!login.isFinishing());
        // A stale token answered with no user also gives -20028; when the token login fails with
        // err(7), the flow still reaches SUCC through LOGIN, and the second token request carried
        // stale.
        SPUtils.putString(act, "login_token", "stale");
        answers.put(TOKEN, ok("{}"));
        YouAiHandler.login();
        awaitCount("onLoginFail('-20028'", 2);
        answers.put(TOKEN, err(7));
        answers.put(LOGIN, USER);
        YouAiHandler.login();
        awaitScript(SUCC);
        assertEquals("stale", requests(TOKEN).get(1).getHeader("at"));
    }

    @Test
    public void bindFailuresMapToCodes() {
        AppActivity act = loggedIn(true);
        // Server codes 1223 and 1226 map to -20001, while any other code and DOWN map to -20030;
        // each case binds through a fresh Google sign-in.
        String[][] cases = {{"1223", "-20001"}, {"1226", "-20001"}, {"5", "-20030"}, {null, "-20030"}};
        for (String[] c : cases) {
            answers.put(BIND, c[0] == null ? DOWN : err(Integer.parseInt(c[0])));
            long before = count("onBindFailed('" + c[1]);
            YouAiHandler.bindAccountAndroid();
            signIn(act, 50, Activity.RESULT_OK, google());
            awaitCount("onBindFailed('" + c[1], before + 1);
        }
        YouAiHandler.bindAccountAndroid();
        // A cancelled sign-in (-20031) and a bind result of type NONE (-20008) fail without a
        // request, so only the four table cases reach BIND.
        signIn(act, 50, Activity.RESULT_CANCELED, null);
        awaitScript("onBindFailed('-20031'");
        YaSDK.getInstance().onBindResult("g-1", "NONE", "", "");
        awaitScript("onBindFailed('-20008'");
        assertEquals(4, requests(BIND).size());
    }

    @Test
    public void bindInfoFailuresGiveMinus20020() {
        loggedIn(false);
        // A server failure, DOWN and an empty bind list all give -20020.
        answers.put(INFO, err(7));
        YouAiHandler.getBindAccountType();
        awaitScript("getBindAccountTypeFailed('-20020', 'bad')");
        answers.put(INFO, DOWN);
        YouAiHandler.getBindAccountType();
        awaitCount("getBindAccountTypeFailed('-20020'", 2);
        answers.put(INFO, ok("{\"bindType\":\"[]\",\"bindList\":[]}"));
        int[] got = new int[1];
        YaPlatform.getInstance().getBindinfoV2((ok, list, e) -> got[0] = e.code);
        await(() -> got[0] == -20020);
    }

    @Test
    public void moveChecksAndFailures() {
        AppActivity act = startGame();
        String bad = "onSetMoveCodePasswordFailed('-20018' ,'The password must be 6 to 16 letters or digits.')";
        // ab12 has 4 characters and abc12345678901234 has 17, both outside 6 to 16, so both fail
        // with -20018 before any request.
        YouAiHandler.setMoveCodePassword("MC1234", "ab12");
        awaitScript(bad);
        YouAiHandler.startDataTransition("MC1234", "abc12345678901234");
        awaitScript(bad.replace("onSetMoveCodePassword", "onStartDataTransition"));
        YouAiHandler.setMoveCodePassword("MC1234", "abc123");
        // A valid password without a login fails with -20034, still with no request.
        awaitScript("onSetMoveCodePasswordFailed('-20034' ,'Please log in first.')");
        assertEquals(0, requests(SET_PWD).size() + requests(MOVE).size());
        answers.put(MOVE, err(7));
        YouAiHandler.startDataTransition("MC1234", "abc123");
        // Transition failures give -20025, and password failures after login give -20022, each
        // with the server message when there is one.
        awaitScript("onStartDataTransitionFailed('-20025' ,'bad')");
        answers.put(MOVE, DOWN);
        YouAiHandler.startDataTransition("MC1234", "abc123");
        awaitCount("onStartDataTransitionFailed('-20025'", 2);
        SPUtils.putString(act, "login_token", "tok-0");
        answers.put(TOKEN, USER);
        YouAiHandler.login();
        awaitScript(SUCC);
        answers.put(SET_PWD, err(7));
        YouAiHandler.setMoveCodePassword("MC1234", "abc123");
        awaitScript("onSetMoveCodePasswordFailed('-20022' ,'bad')");
        answers.put(SET_PWD, DOWN);
        YouAiHandler.setMoveCodePassword("MC1234", "abc123");
        awaitCount("onSetMoveCodePasswordFailed('-20022'", 2);
    }

    @Test
    public void handleBindListKeysEntriesByType() throws Exception {
        // The expected result has one entry per type: the later FB entry wins, an empty nickname
        // takes the username, and a missing username becomes "".
        assertEquals("{\"GP\":{\"username\":\"g@x\",\"nickname\":\"g@x\"},\"TW\":{\"username\":\"\",\"nickname\":\"n\"},"
                + "\"FB\":{\"username\":\"f2\",\"nickname\":\"F\"}}", YaSDK.getInstance().handleBindList(
                "[{\"type\":\"GP\",\"username\":\"g@x\",\"nickname\":\"\"},{\"type\":\"TW\",\"nickname\":\"n\"},"
                + "{\"type\":\"FB\",\"username\":\"f1\"},{\"type\":\"FB\",\"username\":\"f2\",\"nickname\":\"F\"}]"));
        // An empty list gives "", not "{}".
        assertEquals("", YaSDK.getInstance().handleBindList("[]"));
    }

    @Test
    public void requestsCarryServerTimeAndSignature() throws Exception {
        startGame();
        YouAiHandler.startDataTransition("MC9999", "abc123");
        awaitScript("onStartDataTransitionSucc()");
        RecordedRequest request = requests(MOVE).get(0);
        String st = request.getHeader("st");
        // st must be no lower than the fixed base and less than 60 above it.
        long drift = Long.parseLong(st) - 1700000000L;
        assertTrue("st " + st, drift >= 0 && drift < 60);
        Map<String, String> signed = form(request);
        // st is signed together with the form fields, though it travels as a header.
        signed.put("st", st);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // Rebuilds the pp rule: sorted key=value& pairs followed by key= and the app key, e.g.
        // moveCode=MC9999&movePwd=abc123&st=<st>&key=<app key>.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest((text + "key=fleet-dev-app-key").getBytes("UTF-8"));
        // %040x of the positive BigInteger gives 40 lower-case hex digits with leading zeros, the
        // same text as one %02x per byte.
        assertEquals(String.format("%040x", new BigInteger(1, sha)), request.getHeader("pp"));
    }
}
