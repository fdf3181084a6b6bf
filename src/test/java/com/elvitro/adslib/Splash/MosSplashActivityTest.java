/*
 * Drives MosSplashActivity under Robolectric through each way a launch can end. The cases are the
 * SDK countdown, pausing, a late permission grant, the native and tsplash layouts, landscape, bad
 * config, failed init and a denied permission. Most tests end in assertTarget, which checks the
 * single intent the splash finishes with. Host.idle advances time so that countdowns and posted
 * callbacks run; launch waits for an AdsLog line from ElviTroTool before a test goes on.
 */
package com.elvitro.adslib.Splash;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitro.adslib.config.AdConstants;
import com.pl.xxrbxs.Host;
import com.pl.xxrbxs.R;
import com.pl.xxrbxs.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MosSplashActivityTest extends Host {
    /**
     * The order matters: the result arrays passed to onRequestPermissionsResult line up with it
     * index by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private ActivityController<MosSplashActivity> controller;
    private MosSplashActivity activity;

    /** Launches the splash as the manifest does, once the ad library's init has answered. */
    private void launch(File config, boolean granted) throws Exception {
        server.configFile = config;
        if (granted) {
            // Granted before the activity is built, so the activity already finds them granted
            // when it is created.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MosSplashActivity.class).setup();
        activity = controller.get();
        Host.waitUntil(() -> logged("ElviTroTool "));
    }

    /** Launches without the permissions and grants them while paused for the system's screen: the ad is made then. */
    private void grantWhilePaused(String type) throws Exception {
        launch(Host.config("1101", Host.unit(type, "12", 100)), false);
        // Pops that intent, so that a later getNextStartedActivity sees only what the splash
        // starts itself.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // Paused before the result arrives, as when the system's screen covers the activity.
        controller.pause();
        // new int[3] is all zeros, and PERMISSION_GRANTED is 0, so all three permissions count as
        // granted.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[3]);
    }

    private static boolean logged(String prefix) {
        // Looks at every AdsLog message since the last ShadowLog.clear and matches by prefix only.
        return ShadowLog.getLogsForTag("AdsLog").stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    private View view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** Checks the intent that the splash ended with, and that the manifest routes it to the game. */
    private void assertTarget(boolean initSuccess, boolean splashSuccess, String errCode) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("MosSplashActivityToTarget", intent.getAction());
        // Each default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by default.
        assertEquals(initSuccess, intent.getBooleanExtra("isSDKInitSuccess", !initSuccess));
        assertEquals(splashSuccess, intent.getBooleanExtra("isSplashSuccess", !splashSuccess));
        assertEquals(errCode, intent.getStringExtra("errCode"));
        // Resolving through the package manager proves that the manifest's intent filter sends
        // this action to UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkSplashCountsDownThenOpensTheGame() throws Exception {
        launch(Host.config("1101", Host.unit(AdConstants.TYPE_SPLASH, "11", 100)), true);
        assertEquals(View.INVISIBLE, view("elvitro_splash_holder").getVisibility());
        assertEquals(View.VISIBLE, view("elvitro_splash_app_logo").getVisibility());
        assertEquals("跳过 5", text("elvitro_splash_skip_view"));
        // Key codes 4 and 3 are Back and Home; onKeyDown returns true for both while the splash
        // shows.
        assertTrue(activity.onKeyDown(4, null) && activity.onKeyDown(3, null));

        // Six seconds covers the five-second countdown shown above.
        Host.idle(6000);
        assertTarget(true, true, "0");
    }

    @Test
    public void dismissalWhilePausedJumpsOnResume() throws Exception {
        launch(Host.config("1101", Host.unit(AdConstants.TYPE_SPLASH, "11", 100)), true);
        controller.pause();
        Host.idle(6000);
        // The countdown ends while paused, but nothing is started until the activity resumes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.resume();
        assertTarget(true, true, "0");
    }

    @Test
    public void adMadeWhilePausedForPermissionsIsShown() throws Exception {
        grantWhilePaused(AdConstants.TYPE_SPLASH);
        controller.resume();
        // Resuming alone ends nothing; the ad made after the grant still runs its countdown first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Host.idle(6000);
        assertTarget(true, true, "0");
    }

    @Test
    public void nativeSplashReportsOneOutcome() throws Exception {
        launch(Host.config("1101", Host.unit(AdConstants.TYPE_NATIVE, "12", 100)), true);
        Host.idle(600);
        // The native layout hides the container meant for the SDK splash.
        assertEquals(View.GONE, view("elvitro_tsplash_container").getVisibility());
        assertEquals("广告 12 #1", text("elviTro_NSplashDesc"));
        assertEquals("跳过 5s", text("elvitro_skip_view"));
        view("elvitro_nsplash_background").performClick();
        assertTrue(logged("MosSplashActivity onADClicked"));

        // Skip ends the splash at once. The twelve idle seconds after it show that the countdown's
        // end does not start a second intent.
        view("elvitro_skip_view").performClick();
        assertTarget(true, true, "0");
        Host.idle(12000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lateNativeAdCountsDownAndLeavingFirstIsQuiet() throws Exception {
        grantWhilePaused(AdConstants.TYPE_NATIVE);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000); // the ad loads 3 s late
        controller.resume();
        // Nine seconds covers the three-second delay plus the five-second countdown.
        Host.idle(9000);
        assertTarget(true, true, "0");

        // Cleared so that the log check below sees only the second launch.
        ShadowLog.clear();
        grantWhilePaused(AdConstants.TYPE_NATIVE);
        // Destroyed before the ad arrives. The load still completes and logs, with no target
        // intent asserted.
        controller.destroy();
        Host.idle(0); // the ad loads after the user left
        assertTrue(logged("NSplashAD NSplashAD onADLoaded"));
    }

    @Test
    public void tSplashShowsTheSdkSplashInItsContainer() throws Exception {
        // The splash unit at priority 0 is never drawn, so tsplash is shown;
        // tSplashWithoutSdkUnitEndsWith810 shows that the splash unit must still be present.
        launch(Host.config("1101", Host.unit(AdConstants.TYPE_SPLASH, "11", 0),
                Host.unit(AdConstants.TYPE_TSPLASH, "13", 100)), true);
        Host.idle(0);
        assertEquals(View.GONE, view("elvitro_nsplash_background").getVisibility());
        // The one child is the view the SDK splash added to the container.
        assertEquals(1, ((ViewGroup) view("elvitro_tsplash_container")).getChildCount());
        Host.idle(6000);
        assertTarget(true, true, "0");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeReplacesTheSdkSplash() throws Exception {
        // The splash unit wins the draw at priority 100, yet in landscape the native unit at
        // priority 0 is shown.
        launch(Host.config("1101", Host.unit(AdConstants.TYPE_SPLASH, "11", 100),
                Host.unit(AdConstants.TYPE_NATIVE, "12", 0)), true);
        assertTrue(logged("MosSplashActivity onCreate ORIENTATION_LANDSCAPE"));
        Host.idle(0);
        assertEquals("广告 12 #1", text("elviTro_NSplashDesc"));
        Host.idle(9000);
        assertTarget(true, true, "0");
    }

    @Test
    public void noValidAppIdEndsWith810() throws Exception {
        launch(Host.config("0", Host.unit(AdConstants.TYPE_SPLASH, "11", 100)), true);
        // App id "0" fails without any idling, so the 810 outcome arrives during launch itself.
        assertTarget(true, false, "810");
    }

    @Test
    public void tSplashWithoutSdkUnitEndsWith810() throws Exception {
        launch(Host.config("1101", Host.unit(AdConstants.TYPE_TSPLASH, "13", 100)), true);
        // One idle pass is needed because MosTSplashAD posts its 810 error to a Handler.
        Host.idle(0);
        assertTarget(true, false, "810");
    }

    @Test
    public void unknownSplashTypeEndsWith810() throws Exception {
        // A type outside the three splash types also ends in 810.
        launch(Host.config("1101", Host.unit("banner", "14", 100)), true);
        assertTarget(true, false, "810");
    }

    @Test
    public void failedInitGoesStraightToTheGame() throws Exception {
        launch(MISSING, true);
        // When init fails, its HTTP status becomes errCode and no splash is tried.
        assertTarget(false, false, "404");
    }

    @Test
    public void deniedPermissionOpensTheAppSettings() throws Exception {
        launch(StubServer.CONFIG, false);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // The denial is at index 1, WRITE_EXTERNAL_STORAGE. One denial out of three is enough to
        // open the settings screen.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.pl.xxrbxs", intent.getDataString());
        assertTrue(activity.isFinishing());
        // The orientation log never appears, so the ad flow never started.
        assertFalse(logged("MosSplashActivity onCreate ORIENTATION"));
    }
}
