/*
 * Turns the config server's JSON reply into SdkConfig objects and registers them in AdsContext.
 * parseConfig walks result.data and builds the "gdt" config from six fixed position arrays. Only
 * when gdt is present does it also build the "mintegral" config from that section's "RewardVideo"
 * array. parsePosKeys turns one array into an AdsPosKey, getJsonSection reports whether a child
 * object exists, and each config has its units loaded through logConfig right after it is
 * registered.
 */
package com.elvitro.adslib.config;

import android.util.Log;

import com.elvitro.adslib.MosError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    public static JsonSection emptyResult = new JsonSection(null, false);

    /**
     * Returns code 0 on success. A nonzero resCode comes back unchanged with resMsg; a missing
     * "gdt" section, malformed JSON or a unit priority that is not a number gives 1100.
     */
    public static MosError parseConfig(String respStr) {

        JSONObject gdtParams;
        JSONObject datavideo;

        try {
            JSONObject root = new JSONObject(respStr);
            // optInt gives 0 when resCode is absent, so a reply without it is treated as success.
            int resCode = root.optInt("resCode");
            if (resCode != 0) {
                String resMsg = root.optString("resMsg");
                return new MosError(resCode, resMsg);
            }

            // getJSONObject throws when "result" or "data" is missing, which the catch below turns
            // into 1100.
            JSONObject jsonResult = root.getJSONObject("result");
            String sdkcode = jsonResult.optString("SDKVerCode");
            Log.d("AdsLog", "SDKVerCode: " + sdkcode);

            //根据不同networkId相应的处理
            JSONObject jsonData = jsonResult.getJSONObject("data");
            // Without a "gdt" object the call returns 1100 even if "mintegral" is present, because
            // mintegral is only read inside this branch.
            JsonSection adSection = getJsonSection(jsonData, "gdt");
            gdtParams = adSection.object;
            if (adSection.found) {
                String appId = gdtParams.optString("app_id");

                SdkConfig sdkKey = new SdkConfig(appId, "", "gdt");

                // Each position is optional; parsePosKeys returns null for a missing or empty
                // array, and a config with no main position makes AdCreator return null.
                AdsPosKey posKey = parsePosKeys(AdConstants.POS_MAIN, gdtParams);
                if (posKey != null) {
                    sdkKey.addPosKey(posKey);
                }

                posKey = parsePosKeys(AdConstants.POS_SECOND, gdtParams);
                if (posKey != null) {
                    sdkKey.addPosKey(posKey);
                }

                posKey = parsePosKeys(AdConstants.POS_THIRD, gdtParams);
                if (posKey != null) {
                    sdkKey.addPosKey(posKey);
                }

                posKey = parsePosKeys(AdConstants.POS_FOURTH, gdtParams);
                if (posKey != null) {
                    sdkKey.addPosKey(posKey);
                }

                posKey = parsePosKeys(AdConstants.POS_FIFTH, gdtParams);
                if (posKey != null) {
                    sdkKey.addPosKey(posKey);
                }

                posKey = parsePosKeys(AdConstants.POS_SIXTH, gdtParams);
                if (posKey != null) {
                    sdkKey.addPosKey(posKey);
                }

                // Registration happens only after all six positions have parsed. A bad priority in
                // any gdt array therefore registers nothing, while a bad one under mintegral still
                // leaves gdt registered but returns 1100.
                AdsContext.registerSdkConfig(sdkKey);
                sdkKey.logConfig();

                Log.d("AdsLog", "mos本地 初始化 2346f 成功解析 广告参数   ");

                // A missing mintegral section is only logged; the call still returns success.
                adSection = getJsonSection(jsonData, "mintegral");
                datavideo = adSection.object;
                if (adSection.found) {
                    appId = datavideo.optString("app_id");
                    String appKey = datavideo.optString("app_key");

                    sdkKey = new SdkConfig(appId, appKey, "mintegral");
                    posKey = parsePosKeys("RewardVideo", datavideo);
                    if (posKey != null) {
                        sdkKey.addPosKey(posKey);
                    }
                    AdsContext.registerSdkConfig(sdkKey);

                    sdkKey.logConfig();

                } else {
                    Log.d("AdsLog", "mos本地 初始化 32sd4 未解析到视频参数 datavideo == null  ");
                }

                return new MosError(0, "Success");

            } else {
                return new MosError(1100, "mos本地 初始化 22 34 22 解析网络数据json失败 gdtJson == null ");
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return new MosError(1100, "mos本地 初始化 11 zz 解析网络数据json失败 数据长度：" + respStr.length());
        }
    }

    /**
     * Returns null when the key is missing, when its value or any element is not the expected JSON
     * type, or when the array is empty. One bad element discards the whole position. A non-numeric
     * priority is not caught here and propagates to parseConfig.
     */
    public static AdsPosKey parsePosKeys(String name, JSONObject gdtParams) {
        AdsPosKey posKey = null;
        boolean found = false;

        try {
            JSONArray posKeys = gdtParams.getJSONArray(name);

            posKey = new AdsPosKey(name);
            for (int index = 0; index < posKeys.length(); index++) {
                JSONObject item = posKeys.getJSONObject(index);
                String posType = item.optString("type");
                String unit_id = item.optString("unit_id");
                // optString gives "" for a missing priority, so parseInt throws
                // NumberFormatException, which parseConfig answers with 1100.
                int priority = Integer.parseInt(item.optString("priority"));
                posKey.addUnit(posType, unit_id, priority);
                found = true;
            }
        } catch (JSONException e) {
            Log.d("AdsLog", "mos本地 没有配置 未解析到参数  onProcessAdsPosKey PosSign:" + name);
            return null;
        }

        // An empty array builds no units, and returning null lets the caller skip adding the
        // position.
        if (!found) {
            posKey = null;

        }
        return posKey;
    }

    /**
     * found is true only when the child exists and is a JSON object. Otherwise object is null, so
     * callers must check found before using it.
     */
    public static JsonSection getJsonSection(JSONObject parent, String name) {
        try {
            JSONObject result = parent.getJSONObject(name);
            return new JsonSection(result, true);

        } catch (JSONException e) {
            Log.d("AdsLog", " getJSONObject catch 未解析到 Name:" + name);
        }

        return new JsonSection(null, false);
    }

}
