/*
 * Loads one native ad through the SDK from inside the constructor and, when it arrives, fills the
 * caller's container with a horizontal row of image, title and close button, reporting each
 * outcome to a MosBannerADListener. Every failure path ends in the listener's onNoAD: a null
 * NativeAD from AdCreator (810), an empty reply (820) and both SDK error callbacks. On success the
 * listener gets onADReceiv and then onADExposure. show, hide and destroy act only on the container
 * and never start a new load.
 */
package com.elvitro.adslib;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elvitro.adslib.config.AdCreator;
import com.elvitro.adslib.config.DisplayUtils;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * A banner built from one native ad in the container the caller hands in: image, title and a close
 * button. show and hide switch the container's visibility.
 */
public class MosBannerAD implements NativeAD.NativeAdListener {
    private Activity mAct;
    private AQuery mAqu;
    private ViewGroup mContainer;
    private MosBannerADListener mAdListener;
    /**
     * The ad whose views are in the container. Set by onADLoaded and cleared by destroy; the
     * banner's click handler reads this field at tap time.
     */
    private NativeADDataRef mAdItem;

    public MosBannerAD(Activity activity, ViewGroup container, MosBannerADListener listener) {
        Log.d("AdsLog", "MosBannerAD MosBannerAD new:");
        mAct = activity;
        mAqu = new AQuery(mAct);
        mContainer = container;
        mAdListener = listener;

        // The listener may be called before this constructor returns, here with code 810, so it
        // must already be non-null when passed in. No load is attempted in that case.
        NativeAD nativeAD = AdCreator.createNativeAd(activity, this);
        if (nativeAD == null) {
            mAdListener.onNoAD(new AdError(810, "Banner appid 或 广告位id 无效或为没有配置 ！！"));
        } else {
            // Asks for a single ad. The answer comes back to this object through onADLoaded,
            // onNoAD or onADError.
            nativeAD.loadAD(1);
        }
    }

    public void show() {
        mContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
    }

    /**
     * Leaves visibility as it was. Nothing here stops a later onADLoaded from filling the
     * container again.
     */
    public void destroy() {
        mContainer.removeAllViews();
        mAdItem = null;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty reply goes through this class's own onNoAD with code 820, so the caller sees
        // the same callback as an SDK no-fill.
        if (list.size() == 0) {
            onNoAD(new AdError(820, "Banner 没有广告"));
            return;
        }
        mAdItem = list.get(0);

        LinearLayout banner = new LinearLayout(mAct);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(0xFFFFFFFF);
        ImageView image = new ImageView(mAct);
        image.setBackgroundColor(0xFF2E7D32);
        int size = DisplayUtils.dpToPx(mAct, 50);
        banner.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(mAct);
        title.setTextColor(0xFF212121);
        // Width 0 with weight 1 gives the title all the space left between the 50 dp image and the
        // button.
        banner.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(mAct);
        close.setText("关闭");
        banner.addView(close);

        // AQuery's image(url, memCache, fileCache): the picture is cached on file but not in
        // memory.
        mAqu.id(image).image(mAdItem.getImgUrl(), false, true);
        mAqu.id(title).text(mAdItem.getTitle());
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdItem.onClicked(view);
                mAdListener.onADClicked();
            }
        });
        // Close only hides the container and keeps the banner in it, so a later show brings back
        // the same ad without reloading.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                mAdListener.onADClosed();
            }
        });

        // Clearing first stops repeated loads from stacking banners in the container.
        mContainer.removeAllViews();
        mContainer.addView(banner);
        // The SDK is told of the exposure only once the banner is attached. Only after that does
        // the listener hear onADReceiv and onADExposure, in that order.
        mAdItem.onExposured(banner);
        mAdListener.onADReceiv();
        mAdListener.onADExposure();
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
    }

    @Override
    public void onNoAD(AdError adError) {
        mAdListener.onNoAD(adError);
    }

    /**
     * Per-item SDK errors also map to onNoAD, so the caller can tell them apart only by the
     * AdError's code.
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        mAdListener.onNoAD(adError);
    }
}
