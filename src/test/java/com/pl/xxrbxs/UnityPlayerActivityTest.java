/*
 * Checks the game activity that hosts the engine. Startup puts the engine view under u3dlayer and
 * sets the analytics account, while a failed init leaves the banner switch at "false". Lifecycle,
 * memory and input calls are forwarded to the engine, and switch server replies and failures set
 * the relive, coin and banner switches. The tests also cover analytics events, toasts, the channel
 * name, the exit dialog and soft keyboard text. Results are read from the "TalkingData" and
 * "Unity" logs, and Host supplies fresh stub servers to every test.
 */
package com.pl.xxrbxs;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest extends Host {

    private static List<String> analytics() {
        // Returns each message logged under the analytics tag, in order.
        return ShadowLog.getLogsForTag("TalkingData").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What reached the engine since the first from calls, each by its first word. */
    private static List<String> engineSince(int from) {
        // Keeps only the first word of each call, so "UnitySendMessage AndroidAdManager X" becomes
        // "UnitySendMessage". Calls made before the index from, such as those from startup, are
        // left out.
        return Host.game().subList(from, Host.game().size()).stream().map(call -> call.split(" ")[0]).collect(Collectors.toList());
    }

    @Test
    public void startHostsTheEngineAndInitsTheAds() throws Exception {
        UnityPlayerActivity activity = Host.startGame().get();
        assertSame(activity.mUnityPlayer, ((FrameLayout) activity.findViewById(R.id.u3dlayer)).getChildAt(0));
        // The account is set with the analytics device id and the ANONYMOUS type.
        assertTrue(analytics().contains("setAccountType " + com.tendcloud.tenddata.TalkingDataGA.getDeviceId(activity) + " ANONYMOUS"));

        server.configFile = MISSING;
        UnityPlayerActivity failed = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Host.waitUntil(() -> !ShadowLog.getLogsForTag("初始化错误").isEmpty());
        assertEquals("false", failed.ShowBannerAd());
        // Across both activities, the successful one and the one whose config was missing, exactly
        // one analytics init message is logged.
        assertEquals(1, analytics().stream().filter(msg -> msg.startsWith("init ")).count());
    }

    @Test
    public void lifecycleAndInputReachTheEngine() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Host.startGame();
        UnityPlayerActivity activity = controller.get();
        int from = Host.game().size();
        // Each controller step reaches the engine as its own call. The three memory calls that
        // follow produce only two lowMemory entries in the expected list.
        controller.pause().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The key, touch and generic motion calls here give the five injectEvent entries, and
        // destroy gives quit.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0));
        controller.destroy();

        assertEquals(List.of("pause", "resume", "lowMemory", "lowMemory", "windowFocusChanged", "configurationChanged",
                "injectEvent", "injectEvent", "injectEvent", "injectEvent", "injectEvent", "quit"), engineSince(from));
    }

    @Test
    public void switchServerSetsTheAdSwitches() throws Exception {
        UnityPlayerActivity activity = Host.startGame().get();
        activity.RequestWebData(server.url("/switch"));
        // The default switch file leads to ShowFreeHeroAndWeapon 1 and turns all three switches
        // on.
        Host.waitUntil(() -> Host.game().contains("UnitySendMessage AndroidAdManager ShowFreeHeroAndWeapon 1"));
        assertEquals("true true true", activity.ShowRelive() + " " + activity.ShowCoinAd() + " " + activity.ShowBannerAd());

        // This reply's columns are "false", "no", "false", "0", "false", "150". The assertions
        // below show that "no" counts as off like "false", that the banner is told 0, and that a
        // rate of 150 is stored as 100.
        server.switchFile = Host.file("{\"result\":1,\"msg\":\"ok\",\"cname\":\"c\",\"json\":"
                + "\"[[\\\"1\\\",\\\"x\\\",\\\"false\\\",\\\"no\\\",\\\"false\\\",\\\"0\\\",\\\"false\\\",\\\"150\\\"]]\"}");
        activity.RequestWebData(server.url("/switch"));
        Host.waitUntil(() -> Host.game().contains("UnitySendMessage AndroidAdManager ShowFreeHeroAndWeapon 0"));
        assertEquals("false false false", activity.ShowRelive() + " " + activity.ShowCoinAd() + " " + activity.ShowBannerAd());
        assertTrue(Host.game().contains("UnitySendMessage AndroidAdManager NeedShowBanner 0"));
        // The rate field is private, so the test reads it by reflection.
        Field missRate = UnityPlayerActivity.class.getDeclaredField("mnMissRate");
        missRate.setAccessible(true);
        assertEquals(100, missRate.getInt(activity));

        // a five-column row ends with the banner switch: no rate, the earlier one stays
        server.switchFile = Host.file("{\"result\":1,\"msg\":\"ok\",\"cname\":\"c\",\"json\":"
                + "\"[[\\\"1\\\",\\\"x\\\",\\\"true\\\",\\\"true\\\",\\\"true\\\"]]\"}");
        activity.RequestWebData(server.url("/switch"));
        Host.waitUntil(() -> activity.ShowRelive().equals("true"));
        assertEquals("true true", activity.ShowCoinAd() + " " + activity.ShowBannerAd());
        // With no rate column, the earlier value of 100 is kept.
        assertEquals(100, missRate.getInt(activity));
    }

    @Test
    public void switchServerFailureTurnsReliveAndCoinOff() throws Exception {
        UnityPlayerActivity activity = Host.startGame().get();
        activity.RequestWebData(server.url("/switch"));
        Host.waitUntil(() -> activity.ShowRelive().equals("true"));

        // A 404 from the switch server turns relive and coin off but leaves the banner switch on.
        server.switchFile = MISSING;
        activity.RequestWebData(server.url("/switch"));
        Host.waitUntil(() -> activity.ShowRelive().equals("false"));
        assertEquals("false", activity.ShowCoinAd());
        assertEquals("true", activity.ShowBannerAd());
    }

    @Test
    public void analyticsToastChannelAndExit() throws Exception {
        UnityPlayerActivity activity = Host.startGame().get();
        activity.TDEvent("level", "5");
        // The event's value is logged as a map keyed by the event's first argument.
        assertTrue(analytics().contains("onEvent TDEvent {level=5}"));
        activity.ShowToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals("好游快爆", activity.Channel());

        activity.onExit();
        Host.idle(0);
        // Exit shows a confirmation dialog, and its positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void softKeyboardTextReachesTheEngine() throws Exception {
        UnityPlayerActivity activity = Host.startGame().get();
        int from = Host.game().size();
        // The expected list shows what each report produces. Text with a closing state sends the
        // string and then a closed call. A canceled report sends only the cancel call, without its
        // text.
        activity.mUnityPlayer.reportSoftInputStr("hello", 1, false);
        activity.mUnityPlayer.reportSoftInputStr("typed", 0, true);
        Host.idle(0);
        assertEquals(List.of("nativeSetInputString hello", "nativeSoftInputClosed", "nativeSoftInputCanceled"),
                Host.game().subList(from, Host.game().size()));
    }
}
