/*
 * Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata): calls are logged under
 * the tag "TalkingData" instead of being sent; the device id is this install's id.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import com.device.id.util.DeviceIdProvider;

import java.util.Map;

public class TalkingDataGA {

    public static void init(Context context, String appId, String channelId) {
        Log.d("TalkingData", "init appId:" + appId + ", channel:" + channelId);
    }

    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getUtdid(context);
    }

    public static void onEvent(String eventId, Map eventData) {
        Log.d("TalkingData", "onEvent " + eventId + " " + eventData);
    }
}
