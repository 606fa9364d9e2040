// Stand-in for the AMap location listener (obfuscated name as the project calls it): a(fix) receives each fix.
package com.amap.api.location;

import android.location.LocationListener;

public interface e extends LocationListener {
    void a(AMapLocation location);
}
