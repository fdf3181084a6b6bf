/*
 * Callbacks of MosInterstitialAD. Each is an empty default, overridden as needed.
 */
package com.elvitro.adslib;

import com.qq.e.comm.util.AdError;

public class MosInterAdListener {

    public void onADShow() {
    }

    public void onADClose() {
    }

    public void onADClick() {
    }

    public void onADError(AdError adError) {
    }
}
