/*
 * Groups one ad network's app id, app key and sign with its positions keyed by posSign. getPosKey
 * falls back to an empty AdsPosKey, and logConfig, besides logging, loads every unit of every
 * position.
 */
package com.elvitro.adslib.config;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    public String appId;
    public String appKey;
    public String sdkSign;

    private Map<String, AdsPosKey> posKeys;

    public SdkConfig(String id, String key, String sign) {
        this.appId = id;
        this.appKey = key;
        this.sdkSign = sign;
        posKeys = new HashMap<String, AdsPosKey>();
    }

    public void addPosKey(AdsPosKey key) {
        // A position whose posSign is already present replaces the earlier one.
        posKeys.put(key.posSign, key);
    }

    public AdsPosKey getPosKey(String posSign) {
        if (posKeys.containsKey(posSign)) {
            return posKeys.get(posSign);
        } else {
            Log.d("AdsLog", " MDSKey getAdsPosKey PosSign：" + posSign + "未找到");
        }
        // The fallback is not stored, and with no units its hasAvailableUnit is false.
        return new AdsPosKey(posSign);
    }

    public void logConfig() {
        Log.d("AdsLog", "mSDKSign：43" + sdkSign);
        Log.d("AdsLog", "mAppID：43" + appId);
        Log.d("AdsLog", "mAppKey：43" + appKey);

        for (Map.Entry<String, AdsPosKey> entry : posKeys.entrySet()) {
            AdsPosKey adsposKey = entry.getValue();
            adsposKey.loadUnits();
        }
    }

    /**
     * Rejects null, "" and "0"; the placeholder from AdsContext.getSdkConfig, with an empty appId,
     * fails this check.
     */
    public boolean isValid() {
        return appId != null && !appId.isEmpty() && !appId.equals("0");
    }
}
