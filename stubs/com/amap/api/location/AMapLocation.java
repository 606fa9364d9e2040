// Stand-in for the AMap location fix: an android Location with the province, city, district, area
// code and address of the place.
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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
