// Stand-in for the AMap location client: getInstance(Context) gets it, requestLocationData(provider,
// minTime, minDistance, listener) requests fixes, removeUpdates(listener) removes the listener,
// destroy() destroys. The position comes from the setting read by AMapLocation.fromSetting; with
// none, no fix ever arrives.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** Reports the fix once, on the main thread: a fixed position never moves by minDistance. */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        final AMapLocation location = AMapLocation.fromSetting(provider);
        if (location == null) {
            return;
        }
        listeners.add(listener);
        main.post(new Runnable() {
            public void run() {
                if (listeners.remove(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
