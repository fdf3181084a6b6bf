package com.elvitro.adslib;

import com.qq.e.comm.util.AdError;

/**
 * Reward video callbacks that GdtRewardVideo forwards from the SDK.
 */
public interface MosRewardVideoListener {
    /**
     * Unlike the other listeners this is an interface, so every callback must be implemented.
     */
    void onADLoad();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onADClose();

    void onError(AdError error);
}
