/*
 * Builds a splash from a native ad. It loads one ad, fills the layout's image and title views,
 * reports exposure and runs its own countdown, reporting to a SplashADListener. Several paths end
 * it: a skip click, the countdown's end, an SDK error or the 11-second timeout. onTurn lets only
 * the first of these reach the listener. Two Handlers on the creating thread drive the countdown
 * and the timeout, and destroy removes their pending runnables.
 */
package com.elvitro.adslib.Splash;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.elvitro.adslib.config.AdCreator;
import com.elvitro.adslib.config.ResourceUtils;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NSplashAD implements NativeAD.NativeAdListener {
    private Activity mAct;
    private AQuery mAqu;
    private int mImageViewResId;
    private int mSkipTextResId;
    /**
     * Starts at 5 and drops by one on each countdown step; values down to -2 are used, as
     * mRunnable shows.
     */
    private int mSkipCount;
    private int mDecsTextResId;
    private int mNSplashBackgroundResId;
    private int mSplashContainerResId;
    /**
     * Label text read from the layout at construction; countdown steps append the count and "s" to
     * it.
     */
    private String mSkipTextStr;
    private SplashADListener mAdListner;
    private NativeAD mIad;
    private NativeADDataRef mAdItem;
    /**
     * Set once by onTurn; it also stops mRunnable from scheduling further steps.
     */
    private boolean isDismissed;
    private Handler mHandler;
    private Handler mHandlerTimeOut;

    public NSplashAD(Activity activity, SplashADListener listener, int adType) {
        Log.d("AdsLog", "NSplashAD NSplashAD new:");
        mAct = activity;
        mAqu = new AQuery(mAct);
        mNSplashBackgroundResId = ResourceUtils.getViewId(mAct, "elvitro_nsplash_background");
        mSplashContainerResId = ResourceUtils.getViewId(mAct, "elvitro_splash_container");
        mImageViewResId = ResourceUtils.getViewId(mAct, "elvitro_nsplash_splashimage");
        mSkipTextResId = ResourceUtils.getViewId(mAct, "elvitro_skip_view");
        mDecsTextResId = ResourceUtils.getViewId(mAct, "elviTro_NSplashDesc");

        // The template-splash container is hidden if this layout has one, so only the native views
        // show.
        ViewGroup container = (ViewGroup) mAct.findViewById(ResourceUtils.getViewId(mAct, "elvitro_tsplash_container"));
        if (container != null) {
            container.setVisibility(View.GONE);
        }

        mAdListner = listener;
        mSkipCount = 5;
        mIad = AdCreator.createNativeAd(activity, this);

        mSkipTextStr = mAqu.id(mSkipTextResId).getText().toString();
        isDismissed = false;
        mHandler = new Handler();
        mHandlerTimeOut = new Handler();
        // Loading starts from the constructor, after the handlers exist, because show posts to
        // mHandlerTimeOut.
        show();
    }

    public void show() {
        Log.d("AdsLog", "NSplashAD NSplashAD show:");
        ArrayList<String> arrayList = new ArrayList<String>();

        mIad.setCategories(arrayList);
        mIad.loadAD(1);
        // After 11 s without an ad this reports error 9200. A loaded ad cancels it, and the
        // countdown ends the splash.
        mHandlerTimeOut.postDelayed(mRunnableTimeOut, 11000);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        Log.d("AdsLog", "NSplashAD NSplashAD onADLoaded:");
        // An empty list only logs; the timeout stays pending and later reports 9200.
        if (list.size() > 0) {
            mAdItem = list.get(0);
            mAqu.id(mImageViewResId).image(mAdItem.getImgUrl(), false, true);
            mAqu.id(mDecsTextResId).text(mAdItem.getTitle());
            mAdItem.onExposured(mAct.findViewById(mSplashContainerResId));  //曝光上报

            mAqu.id(mSkipTextResId).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("AdsLog", "mSkipTextResId onClick: onClick");
                    // Skipping passes a null error, so the listener gets onADDismissed.
                    onTurn(null);
                }
            });

            mAqu.id(mNSplashBackgroundResId).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("AdsLog", " mNSplashBackgroundResId onClick: onClick");
                    // A click on the background is reported to both the SDK item and the listener,
                    // but it does not end the splash.
                    mAdItem.onClicked(view);
                    mAdListner.onADClicked();
                }
            });

            mAdListner.onADPresent();
            Log.d("AdsLog", "NSplashAD onADLoaded 5454 ");
            // Starts the countdown only after the ad is shown, unless destroy came first.
            if (mHandler != null) {
                mHandlerTimeOut.removeCallbacks(mRunnableTimeOut);
                // The first countdown step runs 500 ms after the ad is shown.
                mHandler.postDelayed(mRunnable, 500);
            }
        } else {
            Log.i("AdsLog", "NSplashAD onADLoaded NOADReturn");
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
    }

    @Override
    public void onNoAD(AdError adError) {
        onTurn(adError);
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        onTurn(adError);
    }

    /**
     * 只通知一次：有错误时回调 onNoAD，否则回调 onADDismissed
     */
    public synchronized void onTurn(AdError error) {
        if (!isDismissed) {
            isDismissed = true;

            if (error != null) {
                mAdListner.onNoAD(error);
            } else {
                mAdListner.onADDismissed();
            }
        } else {
            Log.d("AdsLog", "NSplashAD onTurn onTurn:");
        }
    }

    /**
     * Nulling mHandler also makes a later onADLoaded skip starting the countdown.
     */
    public void destroy() {
        Log.d("AdsLog", "NSplashAD destroy 5454 ");
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }

        if (mHandlerTimeOut != null) {
            mHandlerTimeOut.removeCallbacks(mRunnableTimeOut);
            mHandlerTimeOut = null;
            mRunnableTimeOut = null;
        }
    }

    /**
     * Timing from onADLoaded: counts 5, 4, 3, 2, 1, 0 at 500, 1600, 2700, 3800, 4900 and 6000 ms
     * update the label and pass the count itself to onADTick. At -1, around 7100 ms, the tick is 0
     * with no label change, and at -2, around 8200 ms, the splash is dismissed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDismissed) {
                if (mSkipCount <= -2) {
                    Log.d("AdsLog", "mSkipCount: onADDismissed");
                    onTurn(null);
                } else if (mSkipCount <= -1) {
                    mAdListner.onADTick(0);
                    mSkipCount = mSkipCount - 1;
                    mHandler.postDelayed(mRunnable, 1100);
                } else {
                    mAqu.id(mSkipTextResId).text(mSkipTextStr + " " + mSkipCount + "s");
                    mAdListner.onADTick(mSkipCount);
                    mSkipCount = mSkipCount - 1;
                    mHandler.postDelayed(mRunnable, 1100);
                }
            }
        }
    };


    /**
     * Reports error 9200 through onTurn, so it is ignored if the splash already ended.
     */
    private Runnable mRunnableTimeOut = new Runnable() {
        @Override
        public void run() {
            AdError error = new AdError(9200, "mos 闪屏超时退出");
            onTurn(error);
        }
    };
}
