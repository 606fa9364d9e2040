// Stand-in for the AMap forward-geocoding result: getGeocodeAddressList() the addresses found. The project asks for no forward geocoding, so none is ever made.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<Object> addresses = new ArrayList<Object>();

    public List<Object> getGeocodeAddressList() {
        return addresses;
    }
}
