// Stand-in for the AMap forward-geocoding result (obfuscated names as the project calls them):
// b() the addresses found. The project asks for no forward geocoding, so none is ever made.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<Object> addresses = new ArrayList<Object>();

    public List<Object> b() {
        return addresses;
    }
}
