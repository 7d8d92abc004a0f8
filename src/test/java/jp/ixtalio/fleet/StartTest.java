/*
 * Checks that one app start brings up the joined parts: the SDK in v2 mode on channel 102, Adjust
 * and Twitter set up at application start, the Google and Twitter user plugins, the Google pay
 * plugin and device move. It also checks that the GA id and Adjust attribution are sent to the
 * script.
 */
package jp.ixtalio.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.twitter.sdk.android.core.Twitter;
import com.ya.google.GooglePay;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.PluginFactory;
import com.ya.sdk.module.YaUserBack;

import java.lang.reflect.Field;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void appStartsJoined() throws Exception {
        startGame();
        YaSDK sdk = YaSDK.getInstance();
        assertEquals("v2", sdk.getSdkMode());
        assertEquals(102, sdk.getCurrChannel());
        assertNotNull("Adjust started by AdjustApplication", Adjust.getAttribution());
        // Twitter keeps its config in a private static field, read here by reflection, and a
        // non-null value shows it was initialised.
        Field twitterConfig = Twitter.class.getDeclaredField("config");
        twitterConfig.setAccessible(true);
        assertNotNull("Twitter initialised by TwApplication", twitterConfig.get(null));
        assertTrue(YaUserBack.getInstance().plugins.containsKey("com.ya.google.GoogleUser"));
        assertTrue(YaUserBack.getInstance().plugins.containsKey("com.ya.twitter.TwUser"));
        assertTrue(PluginFactory.getInstance().initPlugin(2) instanceof GooglePay);
        assertTrue(sdk.isDeviceMove());
        awaitScript("cm.DataTrackerMgr.getGaIdSucc('");
        awaitScript("cm.NativeHelper.YALoginHandler.getAdjustAttribution('{");
    }
}
