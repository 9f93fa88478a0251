// Stand-in for AMap location's AMapLocationListener (com.amap.api.location), written from the
// app's calls, not from the library maker's code.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
