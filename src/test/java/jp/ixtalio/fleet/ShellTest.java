/*
 * Checks the shell calls GameHandler offers the script: app facts and memory, clipboard, exit
 * dialog, store review links, launcher alias switching, held scripts at JS init, and restart. For
 * calls that act on the UI, tests run the main looper before asserting. Review links depend on
 * what the package manager can resolve, so that test adds a browser and then the store package
 * step by step.
 */
package jp.ixtalio.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHandler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShellTest extends AppTest {

    private void idle() {
        // Runs the tasks queued on the main looper, so UI work from the last call has happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionPackagePlatformMemory() {
        AppActivity activity = startGame();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4096 << 20 bytes is 4096 MiB. The getters report megabytes, so they return 4096.0 and
        // 1536.0.
        info.totalMem = 4096L << 20;
        info.availMem = 1536L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("1.1.8", GameHandler.getVersion());
        assertEquals("jp.ixtalio.fleet", GameHandler.getPackageName());
        assertEquals("googleplay", GameHandler.getPlatform());
        assertEquals(4096.0, GameHandler.getTotalMemory(), 0);
        assertEquals(1536.0, GameHandler.getAvailableMemory(), 0);
    }

    @Test
    public void pasteboardAndExitDialog() {
        AppActivity activity = startGame();
        GameHandler.copyStringToPasteboard("MC1234");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MC1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        GameHandler.showExitDlg();
        idle();
        // The exit dialog puts Cancel on the positive button and Quit on the negative one. Only
        // Quit finishes the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        GameHandler.showExitDlg();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewOpensStoreOrBrowser() {
        AppActivity activity = startGame();
        PackageManager pm = activity.getPackageManager();
        GameHandler.appReview();
        GameHandler.appReviewGoogleByUrl("https://play.example/fleet", "market://details?id=fleet");
        GameHandler.appReviewAmazonByUrl("https://amazon.example/fleet");
        // With neither the store package nor a browser present, all three review calls start
        // nothing.
        assertNull("no store, no browser", shadowOf(activity).getNextStartedActivity());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(pm).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // A browser that handles ACTION_VIEW for http and https, so the web links can resolve.
        shadowOf(pm).addIntentFilterForActivity(browser, filter);
        GameHandler.appReview();
        // Without the store, appReview opens the Play web page built from the app's package, and
        // appReviewGoogleByUrl uses its web URL.
        assertView(activity, "https://play.google.com/store/apps/details?id=jp.ixtalio.fleet", null);
        GameHandler.appReviewGoogleByUrl("https://play.example/fleet", "market://details?id=fleet");
        assertView(activity, "https://play.example/fleet", null);
        GameHandler.appReviewAmazonByUrl("https://amazon.example/fleet");
        assertView(activity, "https://amazon.example/fleet", null);

        PackageInfo store = new PackageInfo();
        store.packageName = GameHandler.GOOGLEPLAYSTORE_PKG_NAME;
        // Once the store package is installed, both Google calls switch to a market URI aimed at
        // com.google.market.
        shadowOf(pm).installPackage(store);
        GameHandler.appReview();
        assertView(activity, "market://details?id=jp.ixtalio.fleet", "com.google.market");
        GameHandler.appReviewGoogleByUrl("https://play.example/fleet", "market://details?id=fleet");
        assertView(activity, "market://details?id=fleet", "com.google.market");
    }

    /**
     * Checks the next started activity is a VIEW of url. A null pkg means no explicit package is
     * set.
     */
    private static void assertView(AppActivity activity, String url, String pkg) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }

    @Test
    public void changeAppAliasSwitchesLauncher() {
        AppActivity activity = startGame();
        PackageManager pm = activity.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jp.ixtalio.fleet");
        GameHandler.changeAppAlias("fleet");
        List<android.content.pm.ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // With the main alias chosen, AppActivity is the single launcher entry.
        assertEquals(AppActivity.class.getName(), found.get(0).activityInfo.name);

        // Switching to slmatch3 enables that alias and disables AppActivity, so the launcher query
        // still finds exactly one entry.
        GameHandler.changeAppAlias("slmatch3");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, "jp.ixtalio.fleet.slmatch3")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, AppActivity.class)));
        found = pm.queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("jp.ixtalio.fleet.slmatch3", found.get(0).activityInfo.name);
    }

    @Test
    public void jsInitSuccHandsHeldScriptsOverInOrder() {
        Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> com.ya.sdk.YaSDK.getInstance().isInit);
        AppActivity.callAppFun("first()");
        AppActivity.callAppFun("second()");
        idle();
        // Until jsInitSucc is called, scripts are held and none is sent.
        assertEquals(0, scripts().size());
        GameHandler.jsInitSucc();
        awaitScript("second()");
        List<String> scripts = scripts();
        // After jsInitSucc, the held scripts are handed over in call order, with first directly
        // before second.
        assertEquals(scripts.indexOf("first()") + 1, scripts.indexOf("second()"));
    }

    @Test
    public void gameRestartStartsAfresh() {
        AppActivity activity = startGame();
        GameHandler.gameRestart();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        // The relaunch uses a new, cleared task, and the current activity finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(activity.isFinishing());
    }
}
