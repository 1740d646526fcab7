// Stand-in for the AMap 3D map SDK (a renderer, with native code that does not run here): it keeps what the
// app draws (point overlays, polylines) and where the camera is, so the console can print and tap it; it
// draws nothing.
package com.amap.api.maps;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** How near, in screen pixels, a tap must be to a point to pick it. */
    private static final int TOUCH_SLOP = 24;

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem item);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    /** AMap's own start: Tian'anmen at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<MultiPointOverlay> overlays = new ArrayList<>();
    private OnMultiPointClickListener pointClickListener;
    private OnMapClickListener mapClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target, update.zoom, 0, 0);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        return new Projection(camera, width, height);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options);
        overlays.add(overlay);
        return overlay;
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        pointClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The blue dot at the phone's place: not drawn here. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void clear() {
        polylines.clear();
        overlays.clear();
    }

    /** What is drawn: the lines, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** What is drawn: the point overlays, oldest first. */
    public List<MultiPointOverlay> getMultiPointOverlays() {
        return new ArrayList<>(overlays);
    }

    /**
     * A finger on the map at this place: the nearest drawn point within reach goes to the point
     * listener, else the map listener gets the place.
     */
    public void click(LatLng place) {
        Projection projection = getProjection();
        Point touched = projection.toScreenLocation(place);
        MultiPointItem nearest = null;
        double best = TOUCH_SLOP * TOUCH_SLOP;
        for (MultiPointOverlay overlay : overlays) {
            for (MultiPointItem item : overlay.getItems()) {
                Point p = projection.toScreenLocation(item.getLatLng());
                double d = Math.pow(p.x - touched.x, 2) + Math.pow(p.y - touched.y, 2);
                if (d <= best) {
                    best = d;
                    nearest = item;
                }
            }
        }
        if (nearest != null && pointClickListener != null) {
            pointClickListener.onPointClick(nearest);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(place);
        }
    }
}
