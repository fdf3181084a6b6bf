package com.elvitro.adslib.Splash;

import android.app.Activity;
import android.util.Log;

/**
 * The native splash: an NSplashAD in the current nsplash layout, whose callbacks are forwarded to
 * madListner.
 */
public class MosNSplashAD extends MosForwardSplashAD {
    private NSplashAD nSplashAD;

    public MosNSplashAD(Activity activity, MosSplashADListener listener, int adType) {
        super(activity, listener, adType);
        Log.d("AdsLog", "MosNSplashAD MosNSplashAD new:");
        // NSplashAD gets this object, so its callbacks reach madListner through the forwarding
        // methods.
        nSplashAD = new NSplashAD(activity, this, adType);
    }

    /**
     * Only NSplashAD is destroyed.
     */
    public void destroy() {
        nSplashAD.destroy();
    }
}
