/*
 * Shows an SDK splash ad in the activity's current layout. The constructor looks up the container,
 * skip label, placeholder image and app logo by resource name, and registers this object as the
 * SDK's listener. Each SDK callback is forwarded to madListner, which setListener can replace
 * after construction. When the ad appears, the placeholder is hidden, and the logo is hidden too
 * unless a meta-data flag allows it; each tick rewrites the skip label.
 */
package com.elvitro.adslib.Splash;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitro.adslib.config.AdConstants;
import com.elvitro.adslib.config.AdCreator;
import com.elvitro.adslib.config.AdsContext;
import com.elvitro.adslib.config.ResourceUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class MosSplashAD extends MosSplashADBase implements SplashADListener {
    private MosSplashADListener madListner;
    /**
     * Takes one integer, the rounded remaining seconds computed in onADTick.
     */
    private static final String SKIP_TEXT = "跳过 %d";
    private ImageView splashHolder;
    private TextView skipView;
    private ImageView applog;
    private SplashAD splashAD;
    private Activity mAct;
    /**
     * Meta-data value read in the constructor; in onADPresent only the exact string "1" keeps the
     * app logo visible.
     */
    private String strAppLogIsShow = "";

    public MosSplashAD(Activity activity, MosSplashADListener listener, int adType) {
        super(activity, listener, adType);
        Log.d("AdsLog", "MosSplashAD MosSplashAD new:");
        madListner = listener;
        mAct = activity;

        int containerResId = ResourceUtils.getViewId(mAct, "elvitro_splash_container");
        int skipViewResId = ResourceUtils.getViewId(mAct, "elvitro_splash_skip_view");
        int splashHolderResId = ResourceUtils.getViewId(mAct, "elvitro_splash_holder");
        applog = (ImageView) mAct.findViewById(ResourceUtils.getViewId(mAct, "elvitro_splash_app_logo"));
        strAppLogIsShow = AdsContext.getActivityMetaData(mAct, "elvitro_Splash_AppLog");
        Log.d("AdsLog", "strAppLogIsShow :" + strAppLogIsShow);

        ViewGroup container = (ViewGroup) mAct.findViewById(containerResId);
        skipView = (TextView) mAct.findViewById(skipViewResId);
        splashHolder = (ImageView) mAct.findViewById(splashHolderResId);

        // Passing this as the listener routes SDK events through the overrides below, and each
        // forwards to madListner, so madListner must be non-null by the time the SDK reports.
        splashAD = AdCreator.createSplashAd(mAct, container, skipView, this, adType);
        // MosSplashActivity compares getSplashType with this same TYPE_SPLASH constant to decide
        // whether a dismissal waits for the next resume.
        setSplashType(AdConstants.TYPE_SPLASH);
    }

    public void setListener(MosSplashADListener listener) {
        madListner = listener;
    }

    public void destroy() {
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
        splashHolder.setVisibility(View.INVISIBLE);
        Log.d("AdsLog", "onADPresent strAppLogIsShow :" + strAppLogIsShow);
        if (!strAppLogIsShow.equals("1")) {
            applog.setVisibility(View.GONE);
        }
        madListner.onADPresent();
    }

    @Override
    public void onADClicked() {
        madListner.onADClicked();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Example: 2600 ms gives 2600 / 1000f = 2.6, rounded to 3, while 2400 ms rounds to 2.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        madListner.onADTick(millisUntilFinished);
    }

    @Override
    public void onADExposure() {
        madListner.onADExposure();
    }
}
