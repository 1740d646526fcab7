// Stand-in for the AMap 3D map SDK (a renderer, with native code that does not run here): it keeps what the
// app draws (point overlays, polylines) and where the camera is, so the console can print and tap it; it
// draws nothing.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
