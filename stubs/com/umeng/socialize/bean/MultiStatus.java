// Stand-in for the Umeng result of a share to several platforms: a status code per platform.
package com.umeng.socialize.bean;

import java.util.Map;

public class MultiStatus {
    private final Map<SHARE_MEDIA, Integer> codes;

    public MultiStatus(Map<SHARE_MEDIA, Integer> codes) {
        this.codes = codes;
    }

    @Override
    public String toString() {
        return codes.toString();
    }
}
