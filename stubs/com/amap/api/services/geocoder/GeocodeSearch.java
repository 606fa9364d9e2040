// Stand-in for the AMap geocoder: setOnGeocodeSearchListener(listener) sets the listener,
// getFromLocationAsyn(query) reverse-geocodes and answers onRegeocodeSearched(result, 0) on the
// main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    // The result holds only the query and no address; AMap's geocoder looks the
                    // point up over the network.
                    listener.onRegeocodeSearched(new RegeocodeResult(query), 0);
                }
            }
        });
    }
}
