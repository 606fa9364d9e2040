// Stand-in for the AMap location fix (obfuscated names as the project calls them): g() province,
// h() city, i() district, k() area code, l() address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;
    private String adCode;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * The fix named by the JVM system property norlebex.location =
     * "lat,lng[,address[,province[,city[,district[,adcode]]]]]", or null when it is not set.
     */
    static AMapLocation fromSetting(String provider) {
        String setting = System.getProperty("norlebex.location");
        if (setting == null || setting.trim().length() == 0) {
            return null;
        }
        String[] parts = setting.split(",");
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setTime(System.currentTimeMillis());
        location.address = part(parts, 2);
        location.province = part(parts, 3);
        location.city = part(parts, 4);
        location.district = part(parts, 5);
        location.adCode = part(parts, 6);
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : null;
    }

    public String g() {
        return province;
    }

    public String h() {
        return city;
    }

    public String i() {
        return district;
    }

    public String k() {
        return adCode;
    }

    public String l() {
        return address;
    }
}
