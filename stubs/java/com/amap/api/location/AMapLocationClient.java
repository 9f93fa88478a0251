// Stand-in for AMap location's AMapLocationClient (com.amap.api.location), written from the app's
// calls, not from the library maker's code. startLocation() reports, once and on the main thread,
// the newest last known location of Android's LocationManager (any provider), with the city that
// android.location.Geocoder gives for it (its locality; "" when it gives none). With no known
// location the listener gets null. The package-private field geocoder, when set (by a test in
// this package), is the Geocoder used; otherwise a new one.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    static Geocoder geocoder;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(lastLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation lastLocation() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w("AMapLocationClient", "no location permission", e);
        }
        if (best == null) {
            return null;
        }
        AMapLocation location = new AMapLocation(best);
        try {
            List<Address> addresses = (geocoder != null ? geocoder : new Geocoder(context, Locale.CHINA))
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                location.setCity(addresses.get(0).getLocality());
            }
        } catch (Exception e) {
            Log.w("AMapLocationClient", "no city for the location", e);
        }
        return location;
    }
}
