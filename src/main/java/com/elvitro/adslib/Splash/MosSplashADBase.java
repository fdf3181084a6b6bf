/*
 * Common base for the splash variants. It only stores the type string that MosSplashActivity reads
 * back; the constructor ignores its arguments, and setListener and destroy are empty hooks for
 * subclasses.
 */
package com.elvitro.adslib.Splash;

import android.app.Activity;
import android.util.Log;

public class MosSplashADBase {
    protected String mSplashType;

    public MosSplashADBase(Activity activity, MosSplashADListener listener, int adType) {
        Log.d("AdsLog", "MosSplashADBase MosSplashADBase new:");
    }

    public void setSplashType(String splashType) {
        this.mSplashType = splashType;
    }

    public String getSplashType() {
        return mSplashType;
    }

    public void setListener(MosSplashADListener listener) {
    }

    public void destroy() {
    }
}
