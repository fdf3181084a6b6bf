/*
 * Each show call starts a new single-ad load. The loaded ad's image and title go into a fresh
 * OutsideTouchDialog whose width is a fraction of the screen. Failure to create the NativeAD
 * (810), an empty reply (820) and both SDK error callbacks all reach MosInterAdListener.onADError.
 * A successful show reports the exposure to the SDK and then calls onADShow. The instance keeps no
 * dialog or ad between calls.
 */
package com.elvitro.adslib;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elvitro.adslib.config.AdCreator;
import com.elvitro.adslib.config.DisplayUtils;
import com.elvitro.adslib.config.OutsideTouchDialog;
import com.elvitro.adslib.config.OutsideTouchListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * An interstitial built from one native ad in an OutsideTouchDialog. A click on the ad is
 * onADClick only; a tap outside, or Back, cancels the dialog and is onADClose.
 */
public class MosInterstitialAD implements NativeAD.NativeAdListener {
    private Activity mAct;
    private AQuery mAqu;
    private MosInterAdListener mAdListener;

    /**
     * Only stores its arguments; nothing is requested until show.
     */
    public MosInterstitialAD(Activity activity, MosInterAdListener listener) {
        Log.d("AdsLog", "MosInterstitialAD MosInterstitialAD new:");
        mAct = activity;
        mAqu = new AQuery(mAct);
        mAdListener = listener;
    }

    /**
     * There is no guard against a second call: each one creates its own NativeAD and load, and so
     * its own dialog.
     */
    public void show() {
        NativeAD nativeAD = AdCreator.createNativeAd(mAct, this);
        if (nativeAD == null) {
            mAdListener.onADError(new AdError(810, "插屏 appid 或 广告位id 无效或为没有配置 ！！"));
        } else {
            nativeAD.loadAD(1);
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        if (list.size() == 0) {
            onNoAD(new AdError(820, "插屏 没有广告"));
            return;
        }
        // Final so that the click and cancel handlers below can capture the ad and the dialog.
        final NativeADDataRef adItem = list.get(0);
        final OutsideTouchDialog dialog = new OutsideTouchDialog(mAct);

        LinearLayout content = new LinearLayout(mAct);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        ImageView image = new ImageView(mAct);
        image.setBackgroundColor(0xFF2E7D32);
        // The image fills the dialog's width and is 200 dp tall.
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(mAct, 200)));
        TextView title = new TextView(mAct);
        title.setTextColor(0xFF212121);
        content.addView(title);

        mAqu.id(image).image(adItem.getImgUrl(), false, true);
        mAqu.id(title).text(adItem.getTitle());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adItem.onClicked(view);
                // dismiss, not cancel, so the OnCancelListener does not run and a click is not
                // also reported as a close.
                dialog.dismiss();
                mAdListener.onADClick();
            }
        });
        dialog.setOutsideTouchListener(new OutsideTouchListener() {
            @Override
            public void onOutsideTouch() {
                // cancel rather than dismiss routes the outside tap through the same
                // OnCancelListener as Back.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mAdListener.onADClose();
            }
        });
        dialog.setView(content);
        dialog.show();
        // The cast truncates. For example, if scale were 0.85, a 1080 px wide screen gives 918.0 →
        // 918, and 1081 px gives 918.85 → 918.
        int width = (int) (mAct.getResources().getDisplayMetrics().widthPixels * DisplayUtils.scale);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // The exposure is reported only after the dialog is showing and sized; onADShow follows
        // it.
        adItem.onExposured(content);
        mAdListener.onADShow();
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
    }

    @Override
    public void onNoAD(AdError adError) {
        mAdListener.onADError(adError);
    }

    /**
     * A per-item SDK error is reported the same way as a no-fill.
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        mAdListener.onADError(adError);
    }
}
