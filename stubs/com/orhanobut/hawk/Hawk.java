// Stand-in for the Hawk key-value store: values kept in SharedPreferences as "<class name>:<JSON>"
// (fastjson), so get(key) gives back an object of the class that was put. Call init(Context) first.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

public class Hawk {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("Hawk", Context.MODE_PRIVATE);
    }

    public static <T> boolean put(String key, T value) {
        return prefs.edit().putString(key, value.getClass().getName() + ":" + JSON.toJSONString(value)).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        int colon = stored.indexOf(':');
        try {
            return (T) JSON.parseObject(stored.substring(colon + 1), Class.forName(stored.substring(0, colon)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean contains(String key) {
        return prefs.contains(key);
    }
}
