// Stand-in for the AMap location SDK's client. The served client asks AMap's cloud (key check, device id,
// network positioning) before it gives a fix, and that cloud is not here. This one takes the fixes from the
// device's GPS through Android's LocationManager and gives them in GCJ-02, as AMap does.
package com.amap.api.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener gps = this::deliver;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("请先调用 updatePrivacyShow 与 updatePrivacyAgree");
        }
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Only the GPS provider is used and option.locationMode is never read, so where AMap in
     * Battery_Saving mode locates by network alone, this stub still needs GPS and reports error 14
     * when it is off.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "GPS不可用，定位失败");
            return;
        }
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            handler.post(() -> deliver(last));
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gps, Looper.getMainLooper());
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(gps);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        // setOnceLocationLatest sets the same flag as setOnceLocation, so the first fix delivered,
        // which can be the last known one, ends the session, where AMap with onceLocationLatest
        // waits for a more accurate fix.
        if (option.onceLocation) {
            stopLocation();
        }
        DPoint gcj = CoordinateConverter.wgs84ToGcj02(new DPoint(fix.getLatitude(), fix.getLongitude()));
        AMapLocation location = new AMapLocation(fix);
        location.setLatitude(gcj.getLatitude());
        location.setLongitude(gcj.getLongitude());
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void fail(int code, String info) {
        started = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(code, info));
            }
        });
    }
}
