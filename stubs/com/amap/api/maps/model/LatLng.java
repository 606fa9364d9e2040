// Stand-in for the AMap map coordinate (obfuscated fields as the project reads them): b latitude, c longitude.
package com.amap.api.maps.model;

public class LatLng {
    public final double b;
    public final double c;

    public LatLng(double latitude, double longitude) {
        this.b = latitude;
        this.c = longitude;
    }
}
