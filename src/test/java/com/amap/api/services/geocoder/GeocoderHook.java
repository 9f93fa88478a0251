package com.amap.api.services.geocoder;

import android.location.Geocoder;

/** Sets the geocoding stand-in's package-private Geocoder (null: a new one per lookup). */
public final class GeocoderHook {
    private GeocoderHook() {
    }

    public static void use(Geocoder geocoder) {
        GeocodeSearch.geocoder = geocoder;
    }
}
