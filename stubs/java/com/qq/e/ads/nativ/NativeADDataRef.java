/*
 * Stand-in for the ad SDK's (com.qq.e) native ad item. It has no creative: the image url is null
 * (AQuery then leaves the image view's placeholder), the title names the unit. Exposure and click
 * reports are logged, where the SDK would send them to its server.
 */
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

public class NativeADDataRef {
    private final String title;

    NativeADDataRef(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void onExposured(View view) {
        Log.d("GDTStub", "native exposure: " + title);
    }

    public void onClicked(View view) {
        Log.d("GDTStub", "native click: " + title);
    }
}
