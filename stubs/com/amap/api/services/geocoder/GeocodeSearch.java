// Stand-in for the AMap search SDK's GeocodeSearch (its cloud is not here): reverse geocoding answers with
// the nearest place of a small local list (core.Places), on a worker thread, to the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            String address = Places.nearest(query.point).getString("address");
            main.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), SUCCESS);
                }
            });
        }, "regeocode").start();
    }
}
