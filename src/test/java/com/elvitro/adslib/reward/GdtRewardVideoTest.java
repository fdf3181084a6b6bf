/*
 * Checks the reward video wrapper against the SDK's reward video. Loading reports load and makes
 * the ad available. Showing reports show, expose, reward and close in that order and marks the ad
 * shown. Availability ends shortly before the ad's expiry timestamp, and an empty unit id ends in
 * error 4001. The SDK answers through posts on the main looper, so each step runs Host.idle before
 * its assertions.
 */
package com.elvitro.adslib.reward;

import android.app.Activity;
import android.os.SystemClock;

import com.elvitro.adslib.MosRewardVideoListener;
import com.elvitro.adslib.config.ConfigParser;
import com.pl.xxrbxs.Host;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GdtRewardVideoTest {
    /**
     * Holds each listener callback as a short word, in arrival order. JUnit builds a new test
     * instance per test, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;

    private final MosRewardVideoListener listener = new MosRewardVideoListener() {
        public void onADLoad() { calls.add("load"); }
        public void onADShow() { calls.add("show"); }
        public void onADExpose() { calls.add("expose"); }
        public void onReward() { calls.add("reward"); }
        public void onADClick() { calls.add("click"); }
        public void onADClose() { calls.add("close"); }
        // The error code goes into the entry so a test can tell which error arrived.
        public void onError(AdError error) { calls.add("error " + error.getErrorCode()); }
    };

    @Before
    public void setUp() throws Exception {
        // The stub config must parse with error code 0 before any ad is built; otherwise setUp
        // fails.
        assertEquals(0, ConfigParser.parseConfig(Files.readString(StubServer.CONFIG.toPath())).getErrorCode());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadThenShowRunsTheCallbacksInOrder() {
        GdtRewardVideo video = new GdtRewardVideo(activity, "7001", listener);
        video.loadAd();
        // Idling for zero time still runs every task already posted to the main looper, which
        // includes the load answer.
        Host.idle(0);
        assertEquals(List.of("load"), calls);
        assertTrue(video.isAvailable());

        video.showAd();
        Host.idle(0);
        assertEquals(List.of("load", "show", "expose", "reward", "close"), calls);
        assertTrue(video.isShown());
        assertFalse(video.isAvailable());

        GdtRewardVideo expiring = new GdtRewardVideo(activity, "7001", listener);
        expiring.loadAd();
        Host.idle(0);
        // Advances the clock to 1001 ms before expiry, where the ad is still available. One more
        // millisecond leaves 1000 ms, and the ad then reports unavailable. This pins the boundary
        // between 1001 and 1000 ms left.
        Host.idle(expiring.ad.getExpireTimestamp() - 1001 - SystemClock.elapsedRealtime());
        assertTrue(expiring.isAvailable());
        Host.idle(1);
        assertFalse(expiring.isAvailable());
    }

    @Test
    public void emptyUnitIdEndsInError() {
        new GdtRewardVideo(activity, "", listener).loadAd();
        Host.idle(0);
        // Only the error entry arrives, with no load entry before it; 4001 is the code the SDK
        // answers for an empty id.
        assertEquals(List.of("error 4001"), calls);
    }
}
