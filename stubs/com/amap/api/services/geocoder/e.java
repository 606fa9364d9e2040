// Stand-in for the AMap reverse-geocoding result (obfuscated names as the project calls them): a() the query answered.
package com.amap.api.services.geocoder;

public class e {
    private final d query;

    public e(d query) {
        this.query = query;
    }

    public d a() {
        return query;
    }
}
