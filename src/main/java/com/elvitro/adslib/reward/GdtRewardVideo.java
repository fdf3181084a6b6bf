/*
 * Adapts the SDK's RewardVideoAD to RewardVideoBase. The constructor builds the ad from the appId
 * registered under AdConstants.GDT_SIGN and the given unit id, load and show calls pass straight
 * through, and SDK callbacks are forwarded to the MosRewardVideoListener.
 */
package com.elvitro.adslib.reward;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.elvitro.adslib.MosRewardVideoListener;
import com.elvitro.adslib.config.AdConstants;
import com.elvitro.adslib.config.AdsContext;
import com.elvitro.adslib.config.SdkConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideo extends RewardVideoBase implements RewardVideoADListener {

    public RewardVideoAD ad;

    public GdtRewardVideo(Activity activity, String posId, MosRewardVideoListener listener) {
        super(activity, posId, listener);
        // With nothing registered this is the placeholder config, so the ad is still built with an
        // empty appId.
        SdkConfig gdtKey = AdsContext.getSdkConfig(AdConstants.GDT_SIGN);
        Log.d("AdsLog", "MosGdtRewardVideo gtdKey.mAppID:" + gdtKey.appId + ", unit_id:" + posId);

        // Passing this as the SDK listener routes every callback into the overrides below.
        ad = new RewardVideoAD(this.activity, gdtKey.appId, posId, this);
    }

    @Override
    public boolean isLoadable() {
        return true;
    }

    @Override
    public void loadAd() {
        ad.loadAD();
    }

    @Override
    public void setUserVisible(boolean visible) {
    }

    @Override
    public void showAd() {
        ad.showAD();
    }

    @Override
    public boolean isShown() {
        return ad.hasShown();
    }

    // Treats the ad as expired one second before its reported expiry time.
    public boolean isExpired() {
        // The expiry is compared against elapsedRealtime, so with an expiry of 100000 the ad
        // counts as expired from 99000.
        return SystemClock.elapsedRealtime() >= ad.getExpireTimestamp() - 1000;
    }

    @Override
    public boolean isAvailable() {
        // An ad that has been shown once is never available again, even before it expires.
        return !isShown() && !isExpired();
    }

    @Override
    public void onADLoad() {

    }

    /**
     * The listener hears "loaded" only once the video is cached; the SDK's own onADLoad above is
     * ignored.
     */
    @Override
    public void onVideoCached() {
        listener.onADLoad();
    }

    @Override
    public void onADShow() {
        listener.onADShow();
    }

    @Override
    public void onADExpose() {
        listener.onADExpose();
    }

    @Override
    public void onReward() {
        listener.onReward();
    }

    @Override
    public void onADClick() {
        listener.onADClick();
    }

    /**
     * Completion is not forwarded; the listener learns of the reward through onReward.
     */
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
        listener.onADClose();
    }

    @Override
    public void onError(AdError error) {
        listener.onError(error);
    }
}
