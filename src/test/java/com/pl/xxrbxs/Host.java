package com.pl.xxrbxs;

import android.content.Intent;
import android.os.Looper;

import com.elvitro.adslib.config.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in servers, data files, the main looper and what reached the game. A test
 * class that extends it has the servers on the default data files, with NetRequest pointed at them.
 */
public class Host {
    /** A data file that is not there: its server answers 404. */
    public static final File MISSING = new File("stubs/data/missing.json");
    /**
     * This field is static so that the static helpers and the test bodies share one server. It is
     * replaced before every test.
     */
    public static StubServer server;

    @Before
    public void startServers() throws IOException {
        server = new StubServer(StubServer.CONFIG, StubServer.SWITCH);
        // NetRequest.serverUrl is static. It must be set before any activity is built, so that the
        // config request goes to this test's server.
        NetRequest.serverUrl = server.url("/config");
    }

    @After
    public void stopServers() {
        server.stop();
    }

    public static File file(String content) throws IOException {
        File file = File.createTempFile("stub", ".json");
        // Temp files are removed when the JVM exits, not after each test.
        file.deleteOnExit();
        Files.writeString(file.toPath(), content);
        return file;
    }

    /** A config reply whose gdt section has this app id and these POS_MAIN units. */
    public static File config(String appId, String... units) throws IOException {
        // Values are inserted without escaping, so app ids and units must not contain quotes or
        // backslashes. For example, config("1101", unit(TYPE_SPLASH, "11", 100)) gives a Main
        // array holding {"type":…,"unit_id":"11","priority":"100"}.
        return file("{\"resCode\":0,\"result\":{\"data\":{\"gdt\":{\"app_id\":\"" + appId + "\",\"Main\":["
                + String.join(",", units) + "]}}}}");
    }

    public static String unit(String type, String unitId, int priority) {
        // Priority is written as a JSON string, not a number.
        return "{\"type\":\"" + type + "\",\"unit_id\":\"" + unitId + "\",\"priority\":\"" + priority + "\"}";
    }

    /** The game activity, as the splash's intent starts it, once the ad library's init succeeded. */
    public static ActivityController<UnityPlayerActivity> startGame() throws InterruptedException {
        Intent intent = new Intent("MosSplashActivityToTarget").setPackage("com.pl.xxrbxs");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        // A ShowBannerAd() result of "true" is taken as a successful ad init. The wait lasts up to
        // 30 s.
        waitUntil(() -> controller.get().ShowBannerAd().equals("true"));
        return controller;
    }

    /** Runs the main looper until done holds, for replies that come from background threads. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is measured on the wall clock. The 10 ms sleep gives background threads
        // time to post their replies.
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idle(long millis) {
        // This advances Robolectric's clock by millis and runs the tasks that come due. With 0,
        // only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The calls that reached the engine, UnitySendMessage included, as the stand-in logs them. */
    public static List<String> game() {
        List<String> calls = new ArrayList<String>();
        // Only lines logged under the tag "Unity" count as reaching the game.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
