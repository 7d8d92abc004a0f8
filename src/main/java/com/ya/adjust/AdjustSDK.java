/*
 * Wraps Adjust for the plugin as a lazily created singleton. It forwards activity pauses and
 * resumes, tracks named and revenue events, and polls on a Timer for attribution. The timer field
 * is shared by getAttribution, the polling task and the destroy hook, and each of them reads or
 * changes it under the AdjustSDK lock.
 */
package com.ya.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.ya.sdk.ActivtyLifeCircle;
import com.ya.sdk.YaSDK;
import com.ya.sdk.api.IC4AdjustListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdjustSDK {
    private static AdjustSDK instance = null;
    Timer timer;

    public static AdjustSDK getInstance() {
        if (instance == null) {
            instance = new AdjustSDK();
        }
        return instance;
    }

    public void initSDK() {
        // Pause and resume drive Adjust's session tracking; destroy cancels any polling timer so
        // it stops firing.
        YaSDK.getInstance().setActivityLiftCircles(new ActivtyLifeCircle() {
            @Override
            public void onPause() {
                super.onPause();
                Adjust.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
                Adjust.onResume();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                synchronized (AdjustSDK.this) {
                    if (AdjustSDK.this.timer != null) {
                        AdjustSDK.this.timer.cancel();
                        AdjustSDK.this.timer = null;
                    }
                }
            }
        });
    }

    public void doStringEvent(String token) {
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    public void doPayEvent(double price, String currency) {
        String token = YaSDK.getInstance().getSDKParams().getString("ADJUST_PAY_TOKEN");
        // Without a configured pay token, a purchase sends no revenue event.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(price, currency);
        Adjust.trackEvent(event);
    }

    // Polls Adjust until an attribution is available, then reports it once and stops.
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            AdjustAttribution attribution = Adjust.getAttribution();
            // Attribution counts as ready only when both the tracker token and the network are
            // non-empty; otherwise the task waits for the next tick.
            if (attribution != null && !TextUtils.isEmpty(attribution.trackerToken) && !TextUtils.isEmpty(attribution.network)) {
                IC4AdjustListener.AdjustParams adjust = new IC4AdjustListener.AdjustParams(attribution.trackerToken, attribution.trackerName, attribution.network, attribution.campaign, attribution.adgroup, attribution.creative, attribution.clickLabel, attribution.adid, attribution.costType, attribution.costAmount, attribution.costCurrency);
                YaSDK.getInstance().onAdResult(adjust);
                // Nulling the cancelled timer lets a later getAttribution create a fresh one,
                // because a cancelled Timer rejects new tasks.
                synchronized (AdjustSDK.this) {
                    if (AdjustSDK.this.timer != null) {
                        AdjustSDK.this.timer.cancel();
                        AdjustSDK.this.timer.purge();
                        AdjustSDK.this.timer = null;
                    }
                }
                // Also cancels the task itself, which covers the case where the timer was already
                // cleared.
                cancel();
            }
        }
    }

    /**
     * Each call adds a task that runs at once and then every 10000 ms; the first task to find
     * attribution cancels the whole timer.
     */
    public synchronized void getAttribution() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        MyTimerTask task = new MyTimerTask();
        this.timer.schedule(task, 0L, 10000L);
    }
}
