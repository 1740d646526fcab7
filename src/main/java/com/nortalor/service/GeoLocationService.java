/*
 * Reuses LocationService's timer, restart handling and upload, but takes each fix from
 * GeoLocationUtils and answers serviceMode with the geo mode, so a restarted service resumes only
 * when the geo mode was saved.
 */
package com.nortalor.service;

import android.location.Address;

import com.nortalor.base.Constant;
import com.nortalor.utils.CoordinateUtils;
import com.nortalor.utils.GeoLocationUtils;

/**
 * 位置上报服务（系统定位 LocationManager）：与 LocationService 相同的上报，位置取自 GeoLocationUtils。
 * 坐标转换类型 0：不转换（WGS-84） 1：GCJ-02 2：百度 BD-09
 */
public class GeoLocationService extends LocationService {

    @Override
    protected String serviceMode() {
        return Constant.LOCATION_MODE_GEO;
    }

    @Override
    protected void takeFix() {
        new GeoLocationUtils().startLocation(this, new GeoLocationUtils.AddressCallback() {
            @Override
            public void onGetLocation(double latitude, double longitude) {
                // The system fix is WGS-84, so type 0 uploads it as is, while 1 and 2 convert from
                // WGS-84 rather than from GCJ-02 as the parent does.
                double[] point = {latitude, longitude};
                if (locationType == 1) {
                    point = CoordinateUtils.gps84_To_Gcj02(latitude, longitude);
                } else if (locationType == 2) {
                    point = CoordinateUtils.gps84_To_bd09(latitude, longitude);
                }
                upload(point[0], point[1]);
            }

            @Override
            public void onGetAddress(Address address) {
            }

            // A failed fix uploads nothing this round; the next tick asks again.
            @Override
            public void onFail() {
            }
        });
    }
}
