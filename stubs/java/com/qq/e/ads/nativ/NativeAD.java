/*
 * Stand-in for the ad SDK's (com.qq.e) native ad loader. loadAD answers later on the main thread:
 * onNoAD for an empty app id or unit id, otherwise onADLoaded with the asked number of items.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef nativeADDataRef);

        void onADError(NativeADDataRef nativeADDataRef, AdError adError);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setCategories(List<String> categories) {
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "native: empty app id or unit id"));
                    return;
                }
                List<NativeADDataRef> list = new ArrayList<NativeADDataRef>();
                for (int i = 1; i <= count; i++) {
                    list.add(new NativeADDataRef("广告 " + posId + " #" + i));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
