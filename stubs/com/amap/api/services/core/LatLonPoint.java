// Stand-in for the AMap search coordinate (obfuscated names as the project calls them): b() latitude, a() longitude.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double b() {
        return latitude;
    }

    public double a() {
        return longitude;
    }
}
