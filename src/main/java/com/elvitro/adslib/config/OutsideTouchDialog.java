/*
 * An AlertDialog that reports taps outside its window. onTouchEvent tests whether the event falls
 * beyond the decor view's bounds widened by the window touch slop; if so, it consumes the event
 * and calls the listener on finger-up.
 */
package com.elvitro.adslib.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchDialog extends AlertDialog {

    private OutsideTouchListener listener;

    public OutsideTouchDialog(Context context) {
        super(context);
    }

    public void setOutsideTouchListener(OutsideTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(getContext(), event)) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onOutsideTouch();
            }
            // Every outside event, including down and move, is consumed so the Dialog's default
            // outside-touch handling is skipped.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window. With slop 16 and width 600, x = 610 counts as inside
     * and x = 620 as outside.
     */
    private boolean isTouchOutside(Context act, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
