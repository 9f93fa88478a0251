/*
 * Sends an address and city code off as an asynchronous geocoding query whose result reaches the
 * caller's listener.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;

public class GeocodeHelper {
    Context context;

    public void geocodeAddress(String address, String cityCode, GeocodeSearch.OnGeocodeSearchListener listener){
        // A new GeocodeSearch is built on each call from the context field, which GeocodeService
        // fills in.
        GeocodeSearch geocodeSearch=new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(listener);
        GeocodeQuery geoquery=new GeocodeQuery(address, cityCode);
        geocodeSearch.getFromLocationNameAsyn(geoquery);
    }
}
