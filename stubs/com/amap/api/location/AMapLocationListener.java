// Stand-in for the AMap location listener: onLocationChanged(AMapLocation) receives each fix.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
