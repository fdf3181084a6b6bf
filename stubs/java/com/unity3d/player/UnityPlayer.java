/*
 * Stand-in for the Unity engine's player view (com.unity3d.player). No engine runs: the view is a
 * plain solid placeholder where the game would draw, and every call that would reach the engine is
 * logged under the tag "Unity", so a run can read what reached the game. reportSoftInputStr is the
 * engine's soft keyboard handing its text back, through UnityPlayer$11 on the UI thread.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
    private static final String TAG = "Unity";

    /**
     * Work the engine runs on the UI thread.
     */
    abstract class d_2 implements Runnable {
        d_2(byte b) {
        }

        public abstract void a();

        @Override
        public final void run() {
            a();
        }
    }

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF263238);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void quit() {
        Log.d(TAG, "quit");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.d(TAG, "configurationChanged orientation:" + configuration.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    /**
     * This always returns true, so every event counts as handled; in Unity the result depends on
     * whether the engine took the event.
     */
    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        return true;
    }

    /**
     * The soft keyboard's result: its text, whether it was cancelled, and a close code of 1 when
     * it closed.
     */
    public void reportSoftInputStr(String text, int closeCode, boolean canceled) {
        new Handler(Looper.getMainLooper()).post(new UnityPlayer$11(this, canceled, text, closeCode));
    }

    static void access$3700(UnityPlayer player) {
        player.nativeSoftInputCanceled();
    }

    private void nativeSoftInputCanceled() {
        Log.d(TAG, "nativeSoftInputCanceled");
    }

    void nativeSetInputString(String text) {
        Log.d(TAG, "nativeSetInputString " + text);
    }

    void nativeSoftInputClosed() {
        Log.d(TAG, "nativeSoftInputClosed");
    }
}
