package com.elvitro.adslib.config;

/**
 * Told by OutsideTouchDialog when a tap ends outside its window.
 */
public interface OutsideTouchListener {
    /**
     * MosInterstitialAD answers by cancelling the dialog, which reports onADClose.
     */
    void onOutsideTouch();
}
