/*
 * Holds one ad position's units and a cumulative weight table used to choose among them. addUnit
 * appends each unit and extends the table; pickUnit draws from the table, while getUnitByType and
 * getUnitExcludingType search the units in insertion order. Each of these three selectors returns
 * a placeholder unit with id "0" instead of null when nothing matches.
 */
package com.elvitro.adslib.config;

import android.util.Log;

import java.util.ArrayList;

public class AdsPosKey {

    public String posSign;

    /**
     * Every unit in insertion order, including units whose priority keeps them out of rateEntries.
     */
    private ArrayList<AdsUnit> units;
    /**
     * Running totals in insertion order, so the last entry's rate is the total weight.
     */
    private ArrayList<RateEntry> rateEntries;

    public AdsPosKey(String posSign) {
        units = new ArrayList<AdsUnit>();
        rateEntries = new ArrayList<RateEntry>();
        this.posSign = posSign;
    }

    /**
     * A priority from 1 to 99 adds an entry with the running total, so priorities 30, 50 and 20
     * give rates 30, 80 and 100. A priority of exactly 100 clears the table and leaves this unit
     * alone at 100; a later 30 would then give rates 100 and 130. Priorities of 0, below 0 or
     * above 100 keep the unit in units but out of the table.
     */
    public void addUnit(String type, String unitId, int priority) {
        AdsUnit ads = new AdsUnit(type, unitId, priority);
        units.add(ads);
        if (priority > 0 && priority < 100) {
            int curRate = priority;
            if (rateEntries.size() > 0) {
                curRate += rateEntries.get(rateEntries.size() - 1).rate;
            }
            rateEntries.add(new RateEntry(unitId, curRate));
            Log.d("AdsLog", " AdsPosKey addAdsPos unit_id_：" + unitId + ", curRate:" + curRate);
        } else if (priority == 100) {
            rateEntries.clear();
            rateEntries.add(new RateEntry(unitId, priority));
        }
    }


    /**
     * rate holds the cumulative total up to this unit, not the unit's own priority.
     */
    public class RateEntry {
        public String unitId;
        public int rate;

        public RateEntry(String unit_id, int rate) {
            this.unitId = unit_id;
            this.rate = rate;
        }
    }

    /**
     * Weighted pick: draws randRate in [0, total) and takes the first entry whose cumulative rate
     * is above that value. With rates 30, 80, 100, a draw of 45 selects the second unit. A
     * single entry is taken directly; with no entries the selected id stays empty.
     */
    public AdsUnit pickUnit() {
        String selectUnit = "";
        int rateSize = rateEntries.size();
        if (rateSize > 0) {
            if (rateSize == 1) {
                selectUnit = rateEntries.get(0).unitId;
            } else {
                RateEntry entry = rateEntries.get(rateSize - 1);
                int totalRate = entry.rate;
                int randRate = (int) (Math.random() * totalRate);
                Log.d("AdsLog", " AdsPosKey getAdsPos TotalRate：" + totalRate + ", randRate:" + randRate);
                for (int i = 0; i < rateSize; i++) {
                    entry = rateEntries.get(i);
                    if (randRate < entry.rate) {
                        selectUnit = entry.unitId;
                        Log.d("AdsLog", " AdsPosKey getAdsPos select unityid：" + selectUnit);
                        break;
                    }
                }
                // After the loop, entry holds the last table entry, so this falls back to the last
                // unit.
                if (selectUnit.isEmpty()) {
                    selectUnit = entry.unitId;
                }
            }
        }

        AdsUnit selectUnitKey = null;
        for (int i = 0; i < units.size(); i++) {
            AdsUnit ads = units.get(i);
            if (ads.unitId == selectUnit) {
                Log.d("AdsLog", " AdsPosKey getAdsPos select unityid：" + selectUnit + ", type:" + ads.type);
                selectUnitKey = ads;
                break;
            }
        }

        // A splash placeholder with id "0" and priority 100 stands in when no unit matched the
        // selected id, for example when the table is empty.
        if (null == selectUnitKey) {
            Log.d("AdsLog", " AdsPosKey getAdsPos 未找到 mPosSign:" + posSign);
            selectUnitKey = new AdsUnit(AdConstants.TYPE_SPLASH, "0", 100);
        }
        return selectUnitKey;
    }

    /**
     * Takes the first unit of exactly this type, whatever its priority or activity. The
     * placeholder carries the requested type.
     */
    public AdsUnit getUnitByType(String type) {

        AdsUnit selectUnitKey = null;
        for (int i = 0; i < units.size(); i++) {
            AdsUnit ads = units.get(i);
            if (ads.type.equals(type)) {
                selectUnitKey = ads;
                break;
            }
        }

        if (null == selectUnitKey) {
            Log.d("AdsLog", " AdsPosKey getAdsPos  type_：" + type + "未找到 mPosSign:" + posSign);
            selectUnitKey = new AdsUnit(type, "0", 100);
        }

        return selectUnitKey;
    }

    /**
     * Takes the first unit whose type differs from the given one. The placeholder carries the
     * excluded type itself.
     */
    public AdsUnit getUnitExcludingType(String type) {
        AdsUnit selectUnitKey = null;
        for (int i = 0; i < units.size(); i++) {
            AdsUnit ads = units.get(i);
            if (!ads.type.equals(type)) {
                selectUnitKey = ads;
                break;
            }
        }

        if (null == selectUnitKey) {
            Log.d("AdsLog", " AdsPosKey getAdsPos 排除 extype_：" + type + "未找到 mPosSign:" + posSign);
            selectUnitKey = new AdsUnit(type, "0", 100);
        }

        return selectUnitKey;
    }

    /**
     * An empty position, or one where every unit has priority 0 or below or is inactive, returns
     * false.
     */
    public boolean hasAvailableUnit() {
        for (int i = 0; i < units.size(); i++) {
            AdsUnit ads = units.get(i);
            if (ads.priority > 0 && ads.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls load on each unit in insertion order; SdkConfig.logConfig drives this for every
     * position.
     */
    public void loadUnits() {
        Log.d("AdsLog", "AdsPos：mPosSign:" + posSign);
        for (int i = 0; i < units.size(); i++) {
            AdsUnit ads = units.get(i);
            ads.load();
        }
    }
}
