/*
 * Exercises the share and tracking bridges. A share from the script needs storage permission and
 * signs in to Twitter when no session is active. It then opens the tweet composer, and the
 * composer's result or broadcasts come back to the script as YAShareHandler calls. Tracking goes
 * two ways: Adjust events through onEventTrack, and SDK log events posted to the log path. Failed
 * log uploads are saved to sdk.log in the files directory and sent again on the next init. The id
 * test compares the GA id and attribution sent to the script at start with what later calls
 * return.
 */
package jp.ixtalio.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.ya.adjust.AdjustSDK;
import com.ya.sdk.api.YaPlatform;
import com.ya.sdk.log.LogManage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;


import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.youai.YouAiHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ShareTrackTest extends AppTest {

    private static final String LOG = "/log/sdk/send.json";
    private static final String COMPOSER = "com.twitter.sdk.android.tweetcomposer.";

    /** Shares "Hi" with an image file, as the script does. */
    private void share(AppActivity activity) throws Exception {
        // Writes a real 4x4 PNG so the share has an image file to hand to the composer.
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        YouAiHandler.shareData("{\"url\":\"u\",\"content_url\":\"Hi\",\"images\":[\"" + image + "\"]}");
        await(() -> true);
    }

    private long shareScripts() {
        // Counts every script text sent to YAShareHandler, success or failure, so a test can show
        // each share gave one answer.
        return scripts().stream().filter(s -> s.contains("YAShareHandler")).count();
    }

    @Test
    public void shareSignsInThenComposes() throws Exception {
        AppActivity activity = startGame();
        // Granted up front so the share goes on to sign-in instead of asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share(activity);
        // With no active session, the first screen is sign-in, started for result with request
        // code 140.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(140, signIn.requestCode);
        // A cancelled sign-in does not end the share. The composer is still started for result
        // with code 2000, the text "Hi" and an image URI under the external media store.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        await(() -> true);
        ShadowActivity.IntentForResult tweet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, tweet.requestCode);
        assertEquals("Hi", tweet.intent.getStringExtra("EXTRA_TEXT"));
        Uri image = tweet.intent.getParcelableExtra("EXTRA_IMAGE_URI");
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        shadowOf(activity).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        awaitScript("YAShareHandler.onShareSuccess()");
        // The RESULT_OK from that composer gives exactly one success script.
        assertEquals(1, shareScripts());

        share(activity);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // After sign-in as user 42, the composer is started as a plain activity carrying the user
        // id, and its success arrives by broadcast instead of as a result.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("user_id", 42L).putExtra("screen_name", "amy"));
        await(() -> true);
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(COMPOSER + "COMPOSE", composer.getAction());
        assertEquals(42L, composer.getLongExtra("EXTRA_USER_ID", 0));
        activity.sendBroadcast(new Intent(COMPOSER + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 7L));
        await(() -> shareScripts() == 2);
        assertTrue(scripts().get(scripts().size() - 1).endsWith("onShareSuccess()"));
    }

    @Test
    public void receiverAnswersEachComposerBroadcast() throws Exception {
        AppActivity activity = startGame();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An active session skips sign-in, so the share goes straight to the composer.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(42L, "amy"));
        share(activity);
        assertEquals(COMPOSER + "COMPOSE", shadowOf(activity).getNextStartedActivity().getAction());
        activity.sendBroadcast(new Intent(COMPOSER + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 7L));
        awaitScript("onShareSuccess()");
        // The failure and cancel broadcasts map to -4 and -40004. Each of the three broadcasts
        // yields one script call and one log upload.
        activity.sendBroadcast(new Intent(COMPOSER + "UPLOAD_FAILURE").putExtra("EXTRA_RETRY_INTENT", new Intent()));
        awaitScript("onShareFailed('-4', 'Share failed.')");
        activity.sendBroadcast(new Intent(COMPOSER + "TWEET_COMPOSE_CANCEL"));
        awaitScript("onShareFailed('-40004', 'Share cancelled.')");
        assertEquals(3, shareScripts());
        await(() -> requests(LOG).size() == 3);
    }

    @Test
    public void shareNeedsPermissionAndImages() throws Exception {
        AppActivity activity = startGame();
        // Without the permission, the share only asks for it, with request code 99.
        share(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Only the permission screen opened.
        assertEquals(asked.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Cleared so the emptiness checks below see only what the next share starts.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission but no images array, the share starts nothing and sends the script
        // no answer.
        YouAiHandler.shareData("{\"url\":\"u\",\"content_url\":\"Hi\"}");
        await(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, shareScripts());
    }

    @Test
    public void eventTrackSendsAdjustEvent() {
        startGame();
        YouAiHandler.onEventTrack("tok123", "9");
        await(() -> Adjust.trackedEvents().size() == 1);
        AdjustEvent event = Adjust.trackedEvents().get(0);
        assertEquals("tok123", event.getEventToken());
    }

    @Test
    public void eventTrackByYouaiSdkSendsLog() throws Exception {
        startGame();
        // The log body carries the event type, id and attribute text unchanged, at level info.
        YouAiHandler.onEventTrackByYouaiSDK("plat_game", "level_up", "{\"lv\":\"3\"}");
        await(() -> requests(LOG).size() == 1);
        JSONObject log = new JSONObject(requests(LOG).get(0).getBody().readUtf8());
        assertEquals("plat_game", log.getString("eventType"));
        assertEquals("level_up", log.getString("eventId"));
        assertEquals("{\"lv\":\"3\"}", log.getString("attr"));
        assertEquals("info", log.getString("eventLevel"));
    }

    @Test
    public void idsFromAdjustAndSettings() throws Exception {
        AppActivity activity = startGame();
        String gaid = awaitScript("getGaIdSucc(");
        // The attribution JSON is cut out of the script call by removing everything up to the
        // opening "('" and the closing "')".
        JSONObject attribution = new JSONObject(awaitScript("getAdjustAttribution(").replaceAll(".*\\('|'\\)$", ""));
        // The GA id sent at start contains the gps_adid stored in these preferences.
        assertTrue(gaid.contains(activity.getSharedPreferences("adjust_stand_in", 0).getString("gps_adid", "-")));
        // Changing the stored value afterwards does not change what getGaId sends, so the first id
        // is sent again.
        activity.getSharedPreferences("adjust_stand_in", 0).edit().putString("gps_adid", "other").commit();
        YouAiHandler.getGaId();
        await(() -> scripts().stream().filter(s -> s.contains("getGaIdSucc")).count() == 2);
        assertEquals(gaid, awaitScript("getGaIdSucc("));

        assertEquals("Organic", attribution.getString("network"));
        assertEquals(Adjust.getAttribution().trackerToken, attribution.getString("trackerToken"));
        assertEquals(YouAiHandler.getAdjustAdid(), attribution.getString("adid"));
        // Waits for AdjustSDK's private timer to be null before querying directly, so the answer
        // is read after the timer is gone.
        await(() -> field(AdjustSDK.class, "timer", AdjustSDK.getInstance()) == null);
        AtomicReference<String> polled = new AtomicReference<>();
        YaPlatform.getInstance().getAdjustAttribution(params -> polled.set(params.toString()));
        await(() -> polled.get() != null);
        // The direct query gives the same attribution the script got at start.
        assertEquals(attribution.toString(), new JSONObject(polled.get()).toString());

        // Channel 102 is reported both as text and as a number.
        assertEquals("102", YouAiHandler.getChannelId());
        assertEquals(102, YouAiHandler.getCurrChannel());
        assertTrue(YouAiHandler.isSDKAvailable());
    }

    @Test
    public void failedLogsKeptAndSentAgain() throws Exception {
        AppActivity activity = startGame();
        File saved = new File(activity.getFilesDir(), "sdk.log");
        answers.put(LOG, DOWN);
        // A reply of server down and one with code 1 both count as failed uploads, and each failed
        // event is saved, leaving two entries in the file.
        track(1);
        answers.put(LOG, "{\"code\":1,\"msg\":\"no\",\"data\":{}}");
        track(2);
        assertEquals(2, new JSONArray(new String(Files.readAllBytes(saved.toPath()))).length());

        answers.remove(LOG);
        // With the log path answered normally, init sends the saved events again: uploads rise
        // from 2 to 4, e1 is seen twice and the file is deleted.
        LogManage.getInstance().init(activity);
        idle(4);
        assertFalse(saved.exists());
        assertEquals(2, requests(LOG).stream().filter(r -> r.getBody().clone().readUtf8().contains("\"e1\"")).count());

        answers.put(LOG, "{\"code\":1,\"msg\":\"no\",\"data\":{}}");
        // Events 5 to 21 fail with code 1 and event 22 with the server down. These 18 failures
        // leave 16 entries in the file.
        for (int i = 5; i <= 21; i++) {
            track(i);
        }
        answers.put(LOG, DOWN);
        track(22);
        assertEquals(16, new JSONArray(new String(Files.readAllBytes(saved.toPath()))).length());
    }

    /** Tracks event e<n> and waits until its upload's answer was handled. */
    private void track(int n) {
        // The event number doubles as the expected total upload count. That is why numbering
        // resumes at 5: the resends after init took counts 3 and 4.
        YaPlatform.getInstance().onCustomTrack("plat_test", "e" + n, Collections.singletonMap("n", "" + n), "");
        idle(n);
    }

    private void idle(int uploads) {
        // Waits until that many uploads were recorded, then settles so each answer is handled
        // before the next step.
        await(() -> requests(LOG).size() == uploads);
        settle();
    }

    /** A field the SDK keeps private. */
    private static Object field(Class<?> type, String name, Object owner) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of returning null, which the timer wait
            // would take as the timer being gone.
            throw new AssertionError(e);
        }
    }
}
