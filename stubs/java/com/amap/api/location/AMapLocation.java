// Stand-in for AMap location's AMapLocation (com.amap.api.location), written from the app's
// calls, not from the library maker's code: an android.location.Location with the city it lies
// in ("" when unknown).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    /** Always 0 (no error): this stand-in reports a failed lookup as a null location instead. */
    public int getErrorCode() {
        return 0;
    }

    void setCity(String city) {
        this.city = city == null ? "" : city;
    }
}
