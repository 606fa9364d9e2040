/* Stand-in for the Pili player SDK's AVOptions: named player options, kept as given. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }

    public int getInteger(String key) {
        Object value = options.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
