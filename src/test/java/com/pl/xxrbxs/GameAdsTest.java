/*
 * Checks the game activity's ad calls as the game receives them: each answer is a UnitySendMessage
 * to AndroidAdManager, read back from the "Unity" log. The interstitial dialog reports success on
 * a click and failure on a tap outside it. A request made before init finishes waits for a
 * successful init and for the permission answer. The banner follows level ids, its close control,
 * the switch server and destroy. Through Host, each test gets fresh stub servers with NetRequest
 * pointed at the config one.
 */
package com.pl.xxrbxs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvitro.adslib.config.AdConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;


import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest extends Host {
    /**
     * These three permissions are the ones tests grant and pass back in a permission result.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};


    private static void grant() {
        // Granting at the application level lets the activity's permission checks pass without
        // showing a request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The answers that reached the game's AndroidAdManager for this method. */
    private static List<String> sent(String method) {
        // For the log entry "UnitySendMessage AndroidAdManager AdSuccess" with nothing after it,
        // the cut and trim give "", so each answer with no argument shows up as one empty string.
        String prefix = "UnitySendMessage AndroidAdManager " + method;
        return Host.game().stream().filter(call -> call.startsWith(prefix))
                .map(call -> call.substring(prefix.length()).trim()).collect(Collectors.toList());
    }

    private static AlertDialog interstitial(UnityPlayerActivity activity) {
        activity.ShowInterstitialAd();
        Host.idle(0);
        // Returns the newest dialog Robolectric has recorded, which is the interstitial just
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void interstitialClickIsSuccess() throws Exception {
        grant();
        AlertDialog dialog = interstitial(Host.startGame().get());
        // Clicking the dialog's content view counts as a success and closes the dialog.
        shadowOf(dialog).getView().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(""), sent("AdSuccess"));
        assertEquals(List.of(), sent("AdFailed"));
    }

    @Test
    public void interstitialOutsideTapIsFailure() throws Exception {
        grant();
        AlertDialog dialog = interstitial(Host.startGame().get());
        // A down event far outside the dialog sends nothing yet. The failure is reported only
        // after the matching up event and an idle.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500, -500, 0));
        assertEquals(List.of(), sent("AdFailed"));
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -500, -500, 0));
        Host.idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(""), sent("AdFailed"));
        assertEquals(List.of(), sent("AdSuccess"));
    }

    @Test
    public void interstitialWaitsForInitAndPermissionsThenFailsWithoutAd() throws Exception {
        // With the config file missing, the config server answers 404, so this first activity's
        // init fails. The test waits for the log tag that the failure writes.
        server.configFile = MISSING;
        UnityPlayerActivity failed = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Host.waitUntil(() -> !ShadowLog.getLogsForTag("初始化错误").isEmpty());
        failed.ShowInterstitialAd();
        // While init has failed, no permission request is made.
        assertNull(shadowOf(failed).getLastRequestedPermission());

        // The new config has only one unit, a splash unit "11" with priority 100. Init succeeds,
        // but there is nothing the interstitial can show.
        server.configFile = Host.config("1101", Host.unit(AdConstants.TYPE_SPLASH, "11", 100));
        UnityPlayerActivity activity = Host.startGame().get();
        activity.ShowInterstitialAd();
        // The permission request uses code 1024. No failure is sent while that request is pending.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(), sent("AdFailed"));
        grant();
        // Answering the request with every permission granted lets the waiting interstitial go on,
        // and it then reports AdFailed.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(""), sent("AdFailed"));
    }

    @Test
    public void bannerFollowsLevelsCloseSwitchAndDestroy() throws Exception {
        grant();
        ActivityController<UnityPlayerActivity> controller = Host.startGame();
        UnityPlayerActivity activity = controller.get();
        ViewGroup banner = activity.findViewById(R.id.banner);
        activity.CurrentControlID("60");
        interstitial(activity).dismiss();
        // After level id "60" and a dismissed interstitial, the banner is visible.
        assertEquals(View.VISIBLE, banner.getVisibility());

        activity.CurrentControlID("5");
        activity.CurrentControlID("100");
        ((ViewGroup) banner.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        activity.CurrentControlID("58");
        Host.idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The row's fifth column is "false", the banner switch, so the banner must end up hidden.
        server.switchFile = Host.file("{\"result\":1,\"msg\":\"ok\",\"cname\":\"c\",\"json\":"
                + "\"[[\\\"1\\\",\\\"x\\\",\\\"true\\\",\\\"true\\\",\\\"false\\\",\\\"0\\\",\\\"true\\\",\\\"30\\\"]]\"}");
        activity.RequestWebData(server.url("/switch"));
        Host.waitUntil(() -> banner.getVisibility() == View.GONE);
        // These are all the NeedShowBanner answers from the steps above, in order. They alternate
        // between 0 and 1 and end with 0 from the switch reply.
        assertEquals(List.of("0", "1", "0", "1", "0", "1", "0"), sent("NeedShowBanner"));

        controller.destroy();
        // Destroying the activity empties the banner container.
        assertEquals(0, banner.getChildCount());
    }
}
