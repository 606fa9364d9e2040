// Stand-in for the AMap location client (obfuscated names as the project calls them): a(Context)
// gets it, b(provider, minTime, minDistance, listener) requests fixes, a(listener) removes the
// listener, b() destroys. The position comes from the setting read by AMapLocation.fromSetting;
// with none, no fix ever arrives.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class f {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<e> listeners = new HashSet<e>();

    public static f a(Context context) {
        return new f();
    }

    /** Reports the fix once, on the main thread: a fixed position never moves by minDistance. */
    public void b(String provider, long minTime, float minDistance, final e listener) {
        final AMapLocation location = AMapLocation.fromSetting(provider);
        if (location == null) {
            return;
        }
        listeners.add(listener);
        main.post(new Runnable() {
            public void run() {
                if (listeners.remove(listener)) {
                    listener.a(location);
                }
            }
        });
    }

    public void a(e listener) {
        listeners.remove(listener);
    }

    public void b() {
        listeners.clear();
    }
}
