package com.elvitro.adslib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.elvitro.adslib.config.AdsContext;
import com.elvitro.adslib.config.ConfigParser;
import com.elvitro.adslib.config.NetRequest;

/**
 * Entry point of the ad library: fetches the ad config from the config server and registers it in
 * AdsContext.
 */
public class ElviTroTool {
    /**
     * Sent as they stand by init, so setMosKey has to run before init.
     */
    private static String appId = "";
    private static String secretKey = "";
    private static String channelId = "";

    /**
     * The keys sent with the config request; must be set before init.
     */
    public static void setMosKey(String appId, String secretKey, String channelId) {
        ElviTroTool.appId = appId;
        ElviTroTool.secretKey = secretKey;
        ElviTroTool.channelId = channelId;
    }

    /**
     * Must be called on a thread with a Looper; the listener is called back on that thread. A reply
     * with code 0 from ConfigParser is success; any other code, or a network failure, is onFail.
     */
    public static void init(Activity activity, final ElviTroListener listener) {
        AdsContext.init(activity);
        // Stays empty if the package can't be found; the request is still sent.
        String versionCode = "";
        try {
            // versionCode is an int, and concatenating it gives the string the request carries;
            // the tests expect "1".
            versionCode = "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AdsLog", "ElviTroTool init versionCode NameNotFoundException");
        }

        NetRequest.postRequest(appId, channelId, versionCode, activity.getPackageName(), secretKey, new NetListener() {
            @Override
            public void onSuccess(String result) {
                MosError error = ConfigParser.parseConfig(result);
                // Only code 0 counts as success. Other parser codes, such as 1100 for a reply with
                // no usable section, go to onFail.
                if (error.getErrorCode() == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFail(error);
                }
            }

            @Override
            public void onFail(MosError error) {
                listener.onFail(error);
            }
        });
    }
}
