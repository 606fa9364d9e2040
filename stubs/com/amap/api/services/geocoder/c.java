// Stand-in for the AMap geocoder (obfuscated names as the project calls them): a(listener) sets the
// listener, b(query) reverse-geocodes and answers a(result, 0) on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {

    public interface a_2 {
        void a(e result, int code);

        void a(b result, int code);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public c(Context context) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void b(final d query) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(new e(query), 0);
                }
            }
        });
    }
}
