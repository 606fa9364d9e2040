// Stand-in for the AMap reverse-geocoding query (obfuscated names as the project calls them): a() the point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class d {
    private final LatLonPoint point;

    /** The radius (metres) and the coordinate type do not change the answer of the stand-in geocoder. */
    public d(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint a() {
        return point;
    }
}
