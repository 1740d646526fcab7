// Stand-in for the AMap location SDK (the served client needs AMap's cloud): gets the fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
