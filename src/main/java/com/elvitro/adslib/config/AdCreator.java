/*
 * Builds native and splash ad objects for the config registered under AdConstants.GDT_SIGN, using
 * the unit of the requested type under the main position. Both factories run the same chain of
 * lookups and return null unless the position has an available unit and the typed unit is active,
 * so callers must check for null.
 */
package com.elvitro.adslib.config;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class AdCreator {
    public static NativeAD createNativeAd(Activity activity, NativeAD.NativeAdListener listener) {
        // getSdkConfig returns an empty placeholder rather than null when nothing is registered.
        // That placeholder has no positions, so getPosKey hands back an empty AdsPosKey and
        // hasAvailableUnit then fails.
        SdkConfig sdkKey = AdsContext.getSdkConfig(AdConstants.GDT_SIGN);
        if (sdkKey != null) {
            AdsPosKey parentKey = sdkKey.getPosKey(AdConstants.POS_MAIN);
            if (null != parentKey && parentKey.hasAvailableUnit()) {
                // A missing native unit comes back as a placeholder with id "0", so only isActive
                // decides whether that placeholder gets through.
                AdsUnit unitKey = parentKey.getUnitByType(AdConstants.TYPE_NATIVE);
                if (null != unitKey && unitKey.isActive()) {
                    Log.d("AdsLog", "createNSplashAD appid:" + sdkKey.appId + ", unit_id:" + unitKey.unitId);
                    return new NativeAD(activity, sdkKey.appId, unitKey.unitId, listener);
                }
            }
        }

        return null;
    }

    /**
     * fetchDelay is passed unchanged to the SplashAD constructor.
     */
    public static SplashAD createSplashAd(Activity activity, ViewGroup container, View skipContainer, SplashADListener listener, int fetchDelay) {
        SdkConfig sdkKey = AdsContext.getSdkConfig(AdConstants.GDT_SIGN);
        if (sdkKey != null) {
            AdsPosKey parentKey = sdkKey.getPosKey(AdConstants.POS_MAIN);
            if (null != parentKey && parentKey.hasAvailableUnit()) {
                AdsUnit unitKey = parentKey.getUnitByType(AdConstants.TYPE_SPLASH);
                if (null != unitKey && unitKey.isActive()) {
                    Log.d("AdsLog", "createSplashAD appid:" + sdkKey.appId + ", unit_id:" + unitKey.unitId);
                    return new SplashAD(activity, container, skipContainer, sdkKey.appId, unitKey.unitId, listener, fetchDelay);
                }
            }
        }

        return null;
    }


}
