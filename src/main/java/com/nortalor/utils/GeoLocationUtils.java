/*
 * Gets a single last-known position, preferring GPS and falling back to the network provider, and
 * hands it to an AddressCallback; no location updates are requested. startLocation stores the
 * context and callback in fields and calls getLocation, which checks permission and picks a
 * provider. getLngAndLatWithNetwork reads the network fix, and both paths end in getAddress, which
 * reads the shared location field. When a callback is set, each run ends in exactly one call,
 * onGetLocation or onFail; onGetAddress is not called here.
 */
package com.nortalor.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @description:获取地理位置工具类（GPS定位，不可用时使用网络定位）
 */
public class GeoLocationUtils {
    private LocationManager locationManager;
    private Context mContext;
    /**
     * Written by getLocation or getLngAndLatWithNetwork just before getAddress reads it.
     */
    private Location location;
    private AddressCallback callback;

    /**
     * The callback may be null, and then results and failures are silently dropped.
     */
    public void startLocation(Context context, AddressCallback mcallback) {
        mContext = context;
        callback = mcallback;
        getLocation();
    }

    /**
     * * 根据不同方式获取Location对象
     */
    private void getLocation() {
        // 1.获取位置管理器
        locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // 2.获取位置提供器，GPS或是NetWork
        List<String> providers = locationManager.getProviders(true);
        //检测是否有权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 获取经纬度会失败
            if (callback != null) {
                // Reached only when both fine and coarse location are denied; either one alone is
                // enough to go on.
                callback.onFail();
            }
            return;
        }
        // getProviders(true) lists only enabled providers, so GPS is tried whenever it is enabled,
        // even if the network provider is also on.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            Log.e("aaaa", "=====GPS_PROVIDER=====");//GPS定位
            String locationProvider = LocationManager.GPS_PROVIDER;
            location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                Log.e("aaaa", "==显示当前设备的位置信息==");
                getAddress("GPS定位");
            } else {

                Log.e("aaaa", "==Google服务被墙的解决办法==");
                // With no cached GPS fix the network provider's cached fix is used instead, but
                // the log label stays "GPS定位".
                getLngAndLatWithNetwork("GPS定位");

            }

        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            Log.e("aaaa", "=====NETWORK_PROVIDER=====");//WiFi定位
            getLngAndLatWithNetwork("WiFi定位");

        } else {
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * 网络定位
     */
    private void getLngAndLatWithNetwork(String locationType) {
        //检测是否有权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 获取经纬度失败
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // This local manager shadows the field, so the method does not depend on getLocation
        // having set it.
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // May be null when the network provider has no cached fix; getAddress turns that into
        // onFail.
        location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        getAddress(locationType);
    }

    /**
     * * 从Location取出经纬度并回调
     */
    private void getAddress(String locationType) {
        Log.e("aaaa", "======== getAddress  " + locationType + " 0 =========");
        if (location == null) {
            Log.e("aaaa", "======== getAddress  " + locationType + "  失败 =========");
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        Log.e("aaaa", "======== getAddress  " + locationType + " 1 =========");
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // Any zero or negative coordinate counts as failure, e.g. latitude 40.7 with longitude
        // -74.0 calls onFail rather than onGetLocation.
        if (latitude <= 0 || longitude <= 0) {
            Log.e("aaaa", "======== 经纬度获取失败 =========");
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // The callback runs before the timestamped log line, which is only for diagnostics.
        if (callback != null) {
            callback.onGetLocation(latitude, longitude);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String strTime = simpleDateFormat.format(date);
        String descStr = strTime + "__" + locationType + "_latitude:" + latitude + "__longitude:" + longitude;
        Log.e("aaaa", descStr);
    }

    /**
     * @description:定义回调函数
     */
    public interface AddressCallback {

        void onGetLocation(double latitude, double longitude);

        /**
         * Declared for implementers but not invoked by this class, so callers receive coordinates
         * only.
         */
        void onGetAddress(Address address);

        void onFail();

    }


}
