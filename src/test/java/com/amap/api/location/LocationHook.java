package com.amap.api.location;

import android.location.Geocoder;

/** Test helper: sets the AMap location stand-in's geocoder hook. */
public class LocationHook {
    public static void useGeocoder(Geocoder g) {
        AMapLocationClient.geocoder = g;
    }
}
