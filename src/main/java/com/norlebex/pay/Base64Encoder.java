package com.norlebex.pay;

import android.util.Base64;

/**
 * Base64 text of bytes, URL-safe and on one line, as the share links put it in a query value.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
