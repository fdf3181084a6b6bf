package com.elvitro.adslib.config;

import org.json.JSONObject;

/**
 * A named section of the config response, and whether it was there.
 */
public class JsonSection {
    public JSONObject object;
    /**
     * Tells a section absent from the response apart from one that is present.
     */
    public boolean found;

    public JsonSection(JSONObject object, boolean found) {
        this.object = object;
        this.found = found;
    }
}
