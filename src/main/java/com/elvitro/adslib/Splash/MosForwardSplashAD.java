/*
 * Relays each SplashADListener callback it receives to madListner. Subclasses hand this object to
 * the SDK as the listener, as MosTSplashAD does with AdCreator and MosNSplashAD with NSplashAD.
 */
package com.elvitro.adslib.Splash;

import android.app.Activity;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * A splash whose SplashADListener callbacks are forwarded unchanged to madListner, which must be
 * set before the first callback.
 */
public class MosForwardSplashAD extends MosSplashADBase implements SplashADListener {
    protected MosSplashADListener madListner;

    public MosForwardSplashAD(Activity activity, MosSplashADListener listener, int adType) {
        super(activity, listener, adType);
        madListner = listener;
    }

    /**
     * Replaces madListner for all later callbacks. A listener set right after construction still
     * receives MosTSplashAD's posted 810 error.
     */
    public void setListener(MosSplashADListener listener) {
        madListner = listener;
    }

    @Override
    public void onADDismissed() {
        madListner.onADDismissed();
    }

    @Override
    public void onNoAD(AdError adError) {
        madListner.onNoAD(adError);
    }

    @Override
    public void onADPresent() {
        madListner.onADPresent();
    }

    @Override
    public void onADClicked() {
        madListner.onADClicked();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        madListner.onADTick(millisUntilFinished);
    }

    @Override
    public void onADExposure() {
        madListner.onADExposure();
    }
}
