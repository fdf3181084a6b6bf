/*
 * Checks AdsPosKey's weighted draw and its placeholder fallbacks, and how ConfigParser handles
 * sparse config JSON. draw calls pickUnit repeatedly and counts the picks by unit id, so shares
 * can be compared with priorities within a 0.05 tolerance.
 */
package com.elvitro.adslib.config;

import com.elvitro.adslib.MosError;
import com.pl.xxrbxs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private static Map<String, Integer> draw(AdsPosKey key, int times) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 0; i < times; i++) {
            counts.merge(key.pickUnit().unitId, 1, Integer::sum);
        }
        return counts;
    }

    @Test
    public void prioritiesBelowHundredDrawCumulatively() {
        // The active priorities 30, 50 and 20 sum to 100. The units at 0 and at -5 are never
        // drawn, which is why only three ids appear.
        AdsPosKey key = new AdsPosKey(AdConstants.POS_MAIN);
        key.addUnit(AdConstants.TYPE_SPLASH, "a", 30);
        key.addUnit(AdConstants.TYPE_NATIVE, "b", 50);
        key.addUnit(AdConstants.TYPE_SPLASH, "zero", 0);
        key.addUnit(AdConstants.TYPE_TSPLASH, "c", 20);
        key.addUnit(AdConstants.TYPE_SPLASH, "negative", -5);

        Map<String, Integer> counts = draw(key, 2000);
        assertEquals(3, counts.size());
        assertEquals(0.30, counts.get("a") / 2000.0, 0.05);
        assertEquals(0.50, counts.get("b") / 2000.0, 0.05);
        assertEquals(0.20, counts.get("c") / 2000.0, 0.05);
    }

    @Test
    public void priorityHundredClearsTheTable() {
        AdsPosKey key = new AdsPosKey(AdConstants.POS_MAIN);
        key.addUnit(AdConstants.TYPE_SPLASH, "a", 30);
        // A unit at 100 takes all 50 draws, even though another unit has priority 30.
        key.addUnit(AdConstants.TYPE_NATIVE, "b", 100);
        assertEquals(Map.of("b", 50), draw(key, 50));
    }

    @Test
    public void placeholdersWhenNothingMatches() {
        AdsPosKey key = new AdsPosKey(AdConstants.POS_MAIN);
        // With only a zero-priority unit, pickUnit and getUnitExcludingType return inactive
        // placeholders typed splash. getUnitByType still finds the real unit whatever its
        // priority, and an absent type yields an inactive placeholder.
        key.addUnit(AdConstants.TYPE_SPLASH, "s", 0);
        assertFalse(key.hasAvailableUnit());

        AdsUnit picked = key.pickUnit();
        assertEquals(AdConstants.TYPE_SPLASH, picked.type);
        assertFalse(picked.isActive());
        assertEquals("s", key.getUnitByType(AdConstants.TYPE_SPLASH).unitId);
        assertFalse(key.getUnitByType(AdConstants.TYPE_NATIVE).isActive());
        AdsUnit other = key.getUnitExcludingType(AdConstants.TYPE_SPLASH);
        assertEquals(AdConstants.TYPE_SPLASH, other.type);
        assertFalse(other.isActive());
    }

    @Test
    public void parserSkipsMissingPositionsAndSections() {
        // Registered with empty fields beforehand, so the last check can show the parser leaves it
        // alone when the mintegral section is absent.
        AdsContext.registerSdkConfig(new SdkConfig("", "", "mintegral"));
        // There is no resCode in this body, yet the result code is 0; an empty Main and a missing
        // Second do not fail parsing.
        MosError result = ConfigParser.parseConfig("{\"result\":{\"data\":{\"gdt\":{\"app_id\":\"42\",\"Main\":[],\"Third\":["
                + Host.unit(AdConstants.TYPE_NATIVE, "9", 100) + "]}}}}");

        assertEquals(0, result.getErrorCode());
        SdkConfig gdt = AdsContext.getSdkConfig(AdConstants.GDT_SIGN);
        assertTrue(gdt.isValid());
        // The empty Main array still yields a position key, but one with no available unit.
        assertFalse(gdt.getPosKey(AdConstants.POS_MAIN).hasAvailableUnit());
        assertEquals("9", gdt.getPosKey(AdConstants.POS_THIRD).pickUnit().unitId);
        // without a mintegral section the earlier registration stands
        assertFalse(AdsContext.getSdkConfig("mintegral").isValid());
        // A unit missing unit_id and priority, in a section without app_id, makes the parse fail
        // with 1100.
        assertEquals(1100, ConfigParser.parseConfig("{\"result\":{\"data\":{\"gdt\":{\"Main\":[{\"type\":\"native\"}]}}}}").getErrorCode());
    }
}
