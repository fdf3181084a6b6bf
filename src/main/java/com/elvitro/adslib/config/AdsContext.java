/*
 * Holds process-wide static state for the ad library: version strings, device identifiers read
 * from an Activity, and the registry of SdkConfig objects keyed by sign. NetRequest reads the
 * device fields when it builds its request body, so init should run first; otherwise the body
 * carries the empty defaults. ConfigParser fills the registry through registerSdkConfig, and
 * AdCreator and GdtRewardVideo read it through getSdkConfig.
 */
package com.elvitro.adslib.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;

public class AdsContext {
    public static String sdkVersion = "V3";
    public static String sdkBuild = "C3.22";
    public static String sdkTag = "Gace7";
    public static String utdid = "";
    public static String imei = "";
    public static String serialNumber = "";
    public static String androidId = "";
    public static String mobileModel = "";
    public static String manufacturer = "";
    public static int osVersion;
    public static String extraInfo = "";
    public static String extraTag = "";
    /**
     * Computed once at class initialisation from the three initial values, giving
     * "V3-C3.22-Gace7"; reassigning sdkVersion, sdkBuild or sdkTag later does not update it.
     */
    public static String sdkFullVersion = sdkVersion + "-" + sdkBuild + "-" + sdkTag;
    public static String extraData = "";
    public static String extraNote = "";

    /**
     * Registry of network configs keyed by SdkConfig.sdkSign.
     */
    private static HashMap<String, SdkConfig> sdkKeys = new HashMap<String, SdkConfig>();

    public static void init(Activity activity) {
        readDeviceInfo(activity);
    }

    /**
     * Fields are set in order, so an exception stops the remaining assignments. For example, a
     * null utdid makes URLEncoder.encode throw before any Build field is read, and those fields
     * keep their previous values, which are empty on the first run.
     */
    public static void readDeviceInfo(Activity activity) {
        try {
            utdid = URLEncoder.encode(com.device.id.util.DeviceIdProvider.getUtdid(activity), "UTF-8");
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            serialNumber = Build.SERIAL;
            mobileModel = Build.MODEL;
            manufacturer = Build.MANUFACTURER;
            osVersion = Build.VERSION.SDK_INT;
        } catch (NullPointerException e) {
            Log.d("AdsLog", " initUUID NullPointerException");
        } catch (Exception e) {
            Log.d("AdsLog", " initUUID Exception");
        }
    }

    /**
     * Reads an int meta-data value from this activity's manifest entry and returns it as a decimal
     * string, so 12 becomes "12" and a missing key gives "0". Any failure, including an activity
     * with no meta-data bundle, returns "".
     */
    public static String getActivityMetaData(Activity activity, String name) {
        String ret = "";
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            ret += info.metaData.getInt(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AdsLog", " getActivityMetaData PackageManager.NameNotFoundException");
        } catch (Exception e) {
            Log.d("AdsLog", " getActivityMetaData Exception");
        }
        return ret;
    }


    /**
     * Never returns null. An unknown sign yields a new SdkConfig with empty id and key that is not
     * stored, so its isValid is false.
     */
    public static SdkConfig getSdkConfig(String sign) {
        if (sdkKeys.containsKey(sign)) {
            return sdkKeys.get(sign);
        } else {
            Log.d("AdsLog", " MosData getMDSKey sdkSign：" + sign + "未找到");
        }
        return new SdkConfig("", "", sign);
    }

    /**
     * A config whose sign is already registered replaces the earlier one.
     */
    public static void registerSdkConfig(SdkConfig key) {
        sdkKeys.put(key.sdkSign, key);
    }
}
