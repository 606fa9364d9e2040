package com.norlebex.util;

import com.amap.api.location.AMapLocation;

/**
 * A caller waiting on LocationHelper: it gets each fix and, when it asks for an address, the
 * reverse-geocode result (only for its own latitude when it gives one; any result when null).
 */
public interface LocationCallback {

    void onLocationResult(AMapLocation location);

    boolean requestAddress();

    Double getLatitude();

    void onAddressResult(com.amap.api.services.geocoder.RegeocodeResult result, int code);
}
