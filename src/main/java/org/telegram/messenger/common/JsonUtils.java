package org.telegram.messenger.common;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {
    /** Every key of the object to its value as text. */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value becomes text, numbers and booleans included. Key order follows HashMap,
            // not the JSON.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
