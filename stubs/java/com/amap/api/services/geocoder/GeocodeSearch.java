// Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder), written from the
// app's calls, not from the library maker's code: its maker's server can't be reached, so the
// lookup goes to android.location.Geocoder ("city + address" unless the address starts with the
// city). The answer comes on the main thread after the call returns: the places found with
// code 1000, or a null result with code 1900 when the Geocoder fails. The package-private field
// geocoder, when set (by a test in this package), is the Geocoder used; otherwise a new one.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    static Geocoder geocoder;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.getLocationName();
        String city = query.getCity();
        if (city != null && !city.isEmpty() && (name == null || !name.startsWith(city))) {
            name = city + (name == null ? "" : name);
        }
        Geocoder coder = geocoder != null ? geocoder : new Geocoder(context, Locale.CHINA);
        if (Build.VERSION.SDK_INT >= 33) {
            coder.getFromLocationName(name, 5, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    Log.w("GeocodeSearch", "geocoding failed: " + errorMessage);
                    deliver(null);
                }
            });
        } else {
            try {
                deliver(coder.getFromLocationName(name, 5));
            } catch (Exception e) {
                Log.w("GeocodeSearch", "geocoding failed", e);
                deliver(null);
            }
        }
    }

    /** Hands the places found (null: the lookup failed) to the listener on the main thread. */
    private void deliver(final List<Address> addresses) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = null;
                if (addresses != null) {
                    List<GeocodeAddress> found = new ArrayList<>();
                    for (Address address : addresses) {
                        if (address.hasLatitude() && address.hasLongitude()) {
                            found.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
                        }
                    }
                    result = new GeocodeResult(found);
                }
                if (listener != null) {
                    listener.onGeocodeSearched(result, addresses != null ? 1000 : 1900);
                }
            }
        });
    }
}
