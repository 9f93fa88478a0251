/*
 * One-shot location lookup run as a service. Each start command creates the AMap client on first
 * use, then starts locating.
 */
package com.sylanex.app.mall.components.services;

import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseService;
import com.sylanex.app.mall.entities.LocationModel;

public class LocationService extends BaseService {
    private AMapLocationClient locationClient;

    /**
     * The client and its listener are created only once. Later start commands reuse the same
     * client and just restart it.
     */
    private void startLocating() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位
            AMapLocationListener aMapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A non-zero error code or null location skips both events, but the client is
                    // still stopped below.
                    if (location != null && location.getErrorCode() == 0) {
                        // Every "市" is removed from the city name before posting, and an empty
                        // result posts no city event.
                        String city = location.getCity().replace("市", "");
                        if (!TextUtils.isEmpty(city)){
                            Message2 message = new Message2();
                            message.setEvent(EventType.Event_BG_LocationChange);
                            message.setValue(city);
                            eventBus.post(message);
                        }

                        // The coordinates event is posted on every successful fix, even when the
                        // city is empty.
                        LocationModel locationModel = new LocationModel();
                        locationModel.latitude = location.getLatitude();
                        locationModel.longitude = location.getLongitude();
                        Message2 message2 = new Message2();
                        message2.setEvent(EventType.Event_Location);
                        message2.setValue(locationModel);
                        eventBus.post(message2);
                    }
                    // Stopping after the first callback, successful or not, makes each start a
                    // single lookup; stopSelf then ends the service.
                    locationClient.stopLocation();
                    stopSelf();
                }
            };
            locationClient.setLocationListener(aMapLocationListener);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The cache is disabled so each lookup returns a fresh fix rather than a stored one.
            option.setLocationCacheEnable(false);
            locationClient.setLocationOption(option);
        }
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocating();
        locationClient.startLocation();//启动定位
        // START_STICKY asks the system to restart the service if it is killed. The restart calls
        // onStartCommand again, which begins a new lookup.
        return START_STICKY;
    }
}
