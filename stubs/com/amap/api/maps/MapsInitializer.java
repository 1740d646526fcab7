// Stand-in for the AMap 3D map SDK (a renderer, with native code that does not run here): it keeps what the
// app draws (point overlays, polylines) and where the camera is, so the console can print and tap it; it
// draws nothing.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/** The privacy consent, which the SDKs share: handed on to the location stand-in's. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        AMapLocationClient.updatePrivacyShow(context, isContains, isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        AMapLocationClient.updatePrivacyAgree(context, isAgree);
    }
}
