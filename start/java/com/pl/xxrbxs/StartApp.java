/*
 * Runs the app once from end to end for reading its output by eye. It starts the stub servers and
 * points NetRequest at the config URL, then launches the launcher activity the way a tap would.
 * Permission requests are granted as they appear until the splash starts an activity in this
 * package. That activity is launched, asked for switch data, and its view tree and the "Unity" log
 * are printed. The server is stopped in finally even if a step throws.
 */
package com.pl.xxrbxs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitro.adslib.config.NetRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric is the Android host. It starts the stand-in servers on loopback,
 * points NetRequest at them, launches the manifest's launcher activity as a tap would, grants the
 * permissions when asked, follows the splash's intent to the activity the manifest resolves it to,
 * and prints each screen and what reaches the game. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * One loop pass advances the main looper's clock by 100 ms, so the 300 passes cover up to 30 s
     * of that clock.
     */
    private static final Duration STEP = Duration.ofMillis(100);

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(StubServer.CONFIG, StubServer.SWITCH);
        try {
            NetRequest.serverUrl = server.url("/config");
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = launch(intent);
            ShadowActivity shadow = shadowOf(splash);
            Intent next = null;
            ShadowActivity.PermissionsRequest answered = null;
            // The loop ends as soon as an in-package intent appears. The real sleep gives
            // background threads, such as those fetching server replies, time to run between
            // passes.
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(STEP);
                Thread.sleep(20);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                // Requests are compared by identity because the last request stays returned on
                // later passes, and each one must be answered only once.
                if (request != null && request != answered) {
                    answered = request;
                    System.out.println("== permissions asked: " + Arrays.toString(request.requestedPermissions) + ", granted");
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    // Delivers the grant to the splash the way the system would after the user
                    // accepts.
                    splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
                // Pass 20 comes after about 2 s of looper time, and the splash screen is printed
                // once at that point.
                if (i == 20) {
                    print("splash", splash);
                }
                next = shadow.getNextStartedActivity();
                // An intent aimed at another package is discarded so the loop keeps waiting for
                // the splash's own intent.
                if (next != null && !app.getPackageName().equals(next.getPackage())) {
                    next = null; // the system's permission screen, answered above
                }
            }
            System.out.println("== splash sent: " + next + " " + next.getExtras());

            Activity game = launch(next);
            // Advances the clock by 1 s, sleeps so background init can finish, then idles again to
            // run the replies it posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // What the game's scripts call first: the ad switches from the switch server.
            ((UnityPlayerActivity) game).RequestWebData(server.url("/switch"));
            // The switch reply comes on a background thread, so the same sleep-then-idle pattern
            // applies here.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            print("game", game);
            System.out.println("== reached the game:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                System.out.println("   " + item.msg);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // Resolves the intent through the package manager to the activity class the manifest
        // names, then builds that class by reflection. Calling setup takes the activity through
        // create, start and resume.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        System.out.println("== start " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " shows:");
        print(activity.getWindow().getDecorView(), "   ");
    }

    private static void print(View view, String indent) {
        // Views that are gone or invisible are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids have a resource entry name to print, so a view with no id prints
        // without one.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Any TextView subclass, buttons included, also prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level deeper adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
