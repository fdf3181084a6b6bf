/*
 * Callbacks of MosBannerAD. Each is an empty default, so a caller overrides only what it needs.
 */
package com.elvitro.adslib;

import com.qq.e.comm.util.AdError;

public class MosBannerADListener {

    public void onADReceiv() {
    }

    public void onNoAD(AdError error) {
    }

    public void onADExposure() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }
}
