/*
 * After SDK init and permissions, picks one splash variant, builds it and then forwards to the
 * target activity. fetchSplashAD reads the main position's unit from the GDT config and chooses a
 * layout plus MosSplashAD, MosNSplashAD or MosTSplashAD by unit type and screen orientation. It
 * then installs a listener: dismissal calls next, and no-ad exits with the SDK's error. canJump,
 * shared by next, onPause and onResume, holds back the exit when a TYPE_SPLASH dismissal arrives
 * while the activity is paused. onDestroy releases the ad.
 */
package com.elvitro.adslib.Splash;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.elvitro.adslib.MosError;
import com.elvitro.adslib.config.AdConstants;
import com.elvitro.adslib.config.AdsContext;
import com.elvitro.adslib.config.AdsUnit;
import com.elvitro.adslib.config.ResourceUtils;
import com.elvitro.adslib.config.SdkConfig;
import com.qq.e.comm.util.AdError;

public class MosSplashActivity extends MosSplashBaseActivity {
    /**
     * Stays null until fetchSplashAD builds a variant, and also when the config is invalid or the
     * unit type is unknown; every lifecycle method checks for null.
     */
    private MosSplashADBase mSplashAD;
    /**
     * Cleared while a type TYPE_SPLASH splash, or a splash not made yet, is paused, so a dismissal
     * that arrives in the background does not jump, nor does the resume after an ad made while paused
     * (for the permission screen). The jump happens on the next resume.
     */
    public boolean canJump = true;

    public MosSplashActivity() {
        super();
        mSplashAD = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void fetchSplashAD() {
        SdkConfig config = AdsContext.getSdkConfig(AdConstants.GDT_SIGN);

        // The unit is picked before validity is tested; an invalid config or inactive unit exits
        // with code 810, flagged as init success but splash failure.
        AdsUnit adConfig = config.getPosKey(AdConstants.POS_MAIN).pickUnit();
        if (!config.isValid() || !adConfig.isActive()) {
            MosError error = new MosError(810, "开屏 appid 或 广告位id 无效或为没有配置 ！！");
            goTargetActivity(true, false, error.getErrorCode(), error.getErrorMsg());
        } else {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation ==  Configuration.ORIENTATION_LANDSCAPE) { //判断屏幕的方向（横屏和竖屏）如果是横屏的话
                Log.d("AdsLog", "MosSplashActivity onCreate ORIENTATION_LANDSCAPE");

                // No landscape layout exists for TYPE_SPLASH here, so the config is read again with
                // getUnitExcludingType(TYPE_SPLASH). The result must then be TYPE_NATIVE or TYPE_TSPLASH.
                if (adConfig.type.equals(AdConstants.TYPE_SPLASH)) {
                    adConfig = config.getPosKey(AdConstants.POS_MAIN).getUnitExcludingType(AdConstants.TYPE_SPLASH);
                }

                // The re-read unit may itself be inactive, so the activity exits with 810 and
                // returns before any layout is set.
                if (!adConfig.isActive()) {
                    MosError error = new MosError(810, "开屏 横 appid 或 广告位id 无效或为没有配置 ！！");
                    goTargetActivity(true, false, error.getErrorCode(), error.getErrorMsg());
                    return;
                }

                // Native and template variants share the same landscape layout and differ only in
                // the class built.
                if (adConfig.type.equals(AdConstants.TYPE_NATIVE)) {
                    setContentView(ResourceUtils.getLayoutId(this, "elvitro_nsplash_activity_landscape"));
                    mSplashAD = new MosNSplashAD(this, null, 0);
                } else if (adConfig.type.equals(AdConstants.TYPE_TSPLASH)) {
                    setContentView(ResourceUtils.getLayoutId(this, "elvitro_nsplash_activity_landscape"));
                    mSplashAD = new MosTSplashAD(this, null, 0);
                } else {
                    Log.d("AdsLog", "MosSplashActivity fetchSplashAD 配置错误 没有id");
                    goTargetActivity(true, false, 810, "开屏 广告类型 配置错误 ！！");
                }
            } else if (orientation ==  Configuration.ORIENTATION_PORTRAIT) { //如果是竖屏的话
                Log.d("AdsLog", "MosSplashActivity onCreate ORIENTATION_PORTRAIT");

                if (adConfig.type.equals(AdConstants.TYPE_SPLASH)) {
                    setContentView(ResourceUtils.getLayoutId(this, "elvitro_activity_splash"));
                    mSplashAD = new MosSplashAD(this, null, 0);
                } else if (adConfig.type.equals(AdConstants.TYPE_NATIVE)) {
                    setContentView(ResourceUtils.getLayoutId(this, "elvitro_nsplash_activity_portrait"));
                    mSplashAD = new MosNSplashAD(this, null, 0);
                } else if (adConfig.type.equals(AdConstants.TYPE_TSPLASH)) {
                    setContentView(ResourceUtils.getLayoutId(this, "elvitro_nsplash_activity_portrait"));
                    mSplashAD = new MosTSplashAD(this, null, 0);
                } else {
                    Log.d("AdsLog", "MosSplashActivity fetchSplashAD 配置错误 没有id");
                    goTargetActivity(true, false, 810, "开屏 广告类型 配置错误 ！！");
                }
            }

            // A pause before the ad was made cleared canJump; only a TYPE_SPLASH splash waits for
            // the resume.
            if (mSplashAD != null && mSplashAD.getSplashType() != AdConstants.TYPE_SPLASH) {
                canJump = true;
            }
            // Replaces the null listener the constructors received with the activity's own
            // wrapper, which has no outer listener.
            setListener(null);
        }
    }

    /**
     * Wraps an optional outer listener. Each event is logged and forwarded when adListener is
     * non-null; dismissal then runs next, and no-ad exits with the SDK's code and message. Without
     * an ad, nothing is installed.
     */
    protected void setListener(final MosSplashADListener adListener) {
        if (mSplashAD == null) {
            return;
        }
        mSplashAD.setListener(new MosSplashADListener() {
            public void onADDismissed() {
                Log.d("AdsLog", "SplashAD onADDismissed:");
                if (null != adListener) {
                    adListener.onADDismissed();
                }
                next();
            }

            public void onNoAD(AdError adError) {
                Log.d("AdsLog", "MosSplashActivity SplashAD onNoAD: errcode:" + adError.getErrorCode() + " errmsg:" + adError.getErrorMsg());
                if (null != adListener) {
                    adListener.onNoAD(adError);
                }
                goTargetActivity(true, false, adError.getErrorCode(), adError.getErrorMsg());
            }

            public void onADPresent() {
                Log.d("AdsLog", "MosSplashActivity onADPresent:");
                if (null != adListener) {
                    adListener.onADPresent();
                }
            }

            public void onADClicked() {
                Log.d("AdsLog", "MosSplashActivity onADClicked:");
                if (null != adListener) {
                    adListener.onADClicked();
                }
            }

            public void onADTick(long millisUntilFinished) {
                Log.d("AdsLog", "MosSplashActivity SplashAD onADTick: " + millisUntilFinished);
                if (null != adListener) {
                    adListener.onADTick(millisUntilFinished);
                }
            }

            public void onADExposure() {
                Log.d("AdsLog", "MosSplashActivity SplashAD onADExposure:");
                if (null != adListener) {
                    adListener.onADExposure();
                }
            }
        });
    }

    /**
     * Trace: dismissal in the foreground finds canJump true and leaves at once with code 0. A
     * dismissal while paused finds it false and only sets it true, so the next onResume sees true
     * and calls next again, which leaves.
     */
    protected void next() {
        if (canJump) {
            goTargetActivity(true, true, 0, "Success");
        } else {
            canJump = true;
        }
    }

    protected void onPause() {
        super.onPause();
        // This is a reference comparison. It relies on getSplashType returning the same TYPE_SPLASH
        // object that MosSplashAD set.
        if (mSplashAD == null || mSplashAD.getSplashType() == AdConstants.TYPE_SPLASH) {
            canJump = false;
        }
    }

    protected void onResume() {
        super.onResume();
        // A plain pause and resume without dismissal finds canJump false here, skips next, and
        // re-arms the flag.
        if (mSplashAD == null || mSplashAD.getSplashType() == AdConstants.TYPE_SPLASH) {
            if (canJump && mSplashAD != null) {
                next();
            }
            canJump = true;
        }
    }

    protected void onDestroy() {
        // Releases the ad before the activity is torn down and drops the reference so later
        // callbacks see null.
        if(mSplashAD != null){
            mSplashAD.destroy();
            mSplashAD = null;
        }
        super.onDestroy();
    }
}
