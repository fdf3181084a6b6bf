/*
 * Base for reward-video adapters, holding the activity, unit id and listener, with default hooks
 * that subclasses such as GdtRewardVideo override.
 */
package com.elvitro.adslib.reward;

import android.app.Activity;

import com.elvitro.adslib.MosRewardVideoListener;

public class RewardVideoBase {
    protected Activity activity;
    protected String unitId;    //广告id
    protected MosRewardVideoListener listener;

    public RewardVideoBase(Activity activity, String posId, MosRewardVideoListener listener) {
        this.activity = activity;
        this.unitId = posId;
        this.listener = listener;
    }

    /**
     * By default an ad reports itself as loadable and available and never shown, and load, show
     * and visibility calls do nothing.
     */
    public boolean isLoadable() {
        return true;
    }

    public void loadAd() {
    }

    public void setUserVisible(boolean visible) {
    }

    public void showAd() {
    }

    public boolean isShown() {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }
}
