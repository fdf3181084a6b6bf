package com.elvitro.adslib.Splash;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elvitro.adslib.config.AdCreator;
import com.elvitro.adslib.config.ResourceUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

/**
 * The SDK splash shown in elvitro_tsplash_container of the nsplash layout, with the native part
 * hidden. Callbacks are forwarded to madListner.
 */
public class MosTSplashAD extends MosForwardSplashAD {

    public MosTSplashAD(Activity activity, MosSplashADListener listener, int adType) {
        super(activity, listener, adType);
        Log.d("AdsLog", "MosTSplashAD MosTSplashAD new:");

        // The counterpart of NSplashAD hiding the tsplash container: only the SDK splash shows.
        activity.findViewById(ResourceUtils.getViewId(activity, "elvitro_nsplash_background")).setVisibility(View.GONE);
        // getIdentifier gives 0 for a name the app's layout lacks.
        ViewGroup container = (ViewGroup) activity.findViewById(ResourceUtils.getViewId(activity, "elvitro_tsplash_container"));
        View skipView = activity.findViewById(ResourceUtils.getViewId(activity, "elvitro_skip_view"));

        // In the tests this is null when the config has a tsplash unit but no splash unit. The
        // posted 810 is then the only outcome.
        SplashAD splashAD = AdCreator.createSplashAd(activity, container, skipView, this, adType);
        if (splashAD == null) {
            // Posted, because the caller sets its listener only after this constructor returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onNoAD(new AdError(810, "开屏 appid 或 广告位id 无效或为没有配置 ！！"));
                }
            });
        }
    }
}
