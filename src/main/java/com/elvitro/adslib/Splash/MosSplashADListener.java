/*
 * A concrete listener whose callbacks all do nothing, so callers override only the events they
 * need, as MosSplashActivity does with an anonymous subclass.
 */
package com.elvitro.adslib.Splash;

import com.qq.e.comm.util.AdError;

public class MosSplashADListener {

    public MosSplashADListener() {
    }

    public void onADClicked() {
    }

    public void onADDismissed() {
    }

    public void onADExposure() {
    }

    public void onADPresent() {
    }

    public void onADTick(long millisUntilFinished) {
    }

    public void onNoAD(AdError adError) {
    }
}
