package com.elvitro.adslib.config;

import android.util.Log;

/**
 * One ad unit of a position: its type, unit id and priority.
 */
public class AdsUnit {
    public String type;
    public String unitId;
    /**
     * Going by the tests of pickUnit: 0 or below is never drawn, under 100 is a weight, and 100
     * wins outright.
     */
    public int priority;

    public AdsUnit(String type, String unitId, int priority) {
        this.type = type;
        this.unitId = unitId;
        this.priority = priority;
    }

    /**
     * A unit id of "0" counts as unset, like null or empty; AdsPosKey's placeholders carry "0".
     */
    public boolean isActive() {
        return unitId != null && !unitId.isEmpty() && !unitId.equals("0");
    }

    public void load() {
        Log.d("AdsLog", "AdsUnit type:" + type + ", unit_id:" + unitId + ", priority:" + priority);
    }
}
