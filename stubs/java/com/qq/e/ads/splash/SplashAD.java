/*
 * Stand-in for the ad SDK's (com.qq.e) splash ad. No ad network is reached: the "ad" is a plain
 * coloured view in the container that counts down 5 s on the main thread and then dismisses; a tap
 * on it is a click, a tap on the skip view dismisses at once. An empty app id or unit id answers
 * onNoAD. Callbacks come later on the main thread, never inside the constructor.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long remaining = SHOW_MILLIS;
    private boolean dismissed;

    public SplashAD(final Activity activity, final ViewGroup container, final View skipContainer, final String appId,
                    final String posId, final SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "splash: empty app id or unit id"));
                    return;
                }
                View ad = new View(activity);
                ad.setBackgroundColor(0xFF1565C0);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipContainer != null) {
                    skipContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                listener.onADPresent();
                listener.onADExposure();
                tick.run();
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dismissed) {
                return;
            }
            if (remaining <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remaining);
            remaining -= 1000;
            handler.postDelayed(tick, 1000);
        }
    };

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacks(tick);
            listener.onADDismissed();
        }
    }
}
