/*
 * Tracks the current city and its coordinates, the chosen city name, the server configuration and
 * the offset between the device and server clocks, and fetches region and city lists through an
 * expiring cache. Choosing a city by name stores the name and triggers fetchCity. fetchCity swaps
 * in the server's city record, keeps the current coordinates, and then posts a location-change
 * event on the default EventBus. getSystemConfig must succeed once before getServerDate and
 * signParam can apply a server offset; until then the offset is 0.
 */
package com.sylanex.app.mall.city;

import android.text.TextUtils;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.content.ContentEventCategoryEntity;
import com.sylanex.app.mall.entities.content.RegionEntity;
import com.sylanex.app.mall.entities.content.RegionListEntity;
import com.sylanex.app.mall.entities.content.SystemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.RsaUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared city, location, server-clock and config state. Most values live in the in-memory
 * memoryStore store, and only the chosen city name is written to encrypted preferences.
 */
public class CityBusiness extends BaseBusiness {
    /*
    cache keys
     */
    private static final String CK_CITY = "CK_City";
    /**
     * DCK_AllCity and CK_Region go through getCache and saveCache with an expiry; CK_CITY,
     * CK_Config, CK_ServerDateDiff and CK_LocationCity are read and written directly in
     * memoryStore.
     */
    private static final String DCK_AllCity = "DCK_AllCity";
    private static final String CK_Region = "CK_Region";
    private static final String CK_Config = "CK_Config";
    private static final String CK_ServerDateDiff = "CK_ServerDateDiff";
    private static final String CK_LocationCity = "CK_LocationCity";
    /*
    setting keys
     */
    private static final String SK_City = "SP_City";

    // Server time derived from the stored offset between local and server clocks.
    private Date getServerDate() {
        // The stored offset is local minus server milliseconds, so subtracting it moves back to
        // server time: a device 5000 ms ahead stores 5000. Before getSystemConfig succeeds nothing
        // is stored, and 0 is used.
        long mSec = 0;
        Object milSec = memoryStore.get(CK_ServerDateDiff);
        if (milSec != null) {
            mSec = (Long) milSec;
        }
        Date s = CommonUtils.subtractMillis((Date) null, mSec);
        return s;
    }

    private String getServerDateText() {
        Date serverDate = getServerDate();
        return CommonUtils.formatDateWithPattern(serverDate, "yyyy/MM/dd HH:mm:ss");
    }

    public void setLocation(final double latitude,
                            final double longitude) {
        setCityLocation(null, latitude, longitude);
    }

    public void updateCityLocation(CityResponseEntity city) {
        CityResponseEntity currentCity = getCurrentCity();
        // Takes the city record from the server but keeps the coordinates already held; with no
        // stored city, these are the -999 placeholders from getCurrentCity.
        setCityLocation(city, currentCity.getLatitude(), currentCity.getLongitude());
    }

    public void setCityLocation(CityResponseEntity city, final double latitude,
                                final double longitude) {
        // A null city means the current one, and putting it back under CK_CITY makes it the
        // current city.
        city = city != null ? city : getCurrentCity();
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        memoryStore.put(CK_CITY, city);
    }

    public void setCityName(final String cityName) {
        saveCityName(cityName, true);
    }

    public void saveCityName(final String cityName, boolean fetchService) {
        // The name is stored even when fetchService is false; that flag only skips the server
        // lookup.
        CommonUtils.putEncryptedPref(context, SK_City, cityName);
        if (fetchService) {
            fetchCityAsync(cityName);
        }
    }

    // Run on a background thread by the singleton subclass.
    protected void fetchCityAsync(String cityName) {
        fetchCity(cityName);
    }

    public CityResponseEntity fetchCity(String cityName) {
        try {
            BaseModel<CityResponseEntity> response = contentApi.getCities(cityName);
            if (response != null && response.Result) {
                // The event is posted only on success, and its message sets nothing but the event
                // type.
                updateCityLocation(response.Data);
                Message2<CityResponseEntity> message = new Message2<>();
                message.setEvent(EventType.Event_LocationChangeCompleted);
                EventBus.getDefault().post(message);
                return response.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getCityName() {
        String cityName;
        CityResponseEntity city = memoryStore.getTyped(CK_CITY);
        // The lookup order is the name on the in-memory city, then the stored preference, then a
        // fixed default. The default is also saved through setCityName, which starts a server
        // fetch for it.
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            cityName = city.getCityName();
        } else {
            cityName = CommonUtils.getEncryptedPref(context, SK_City);
        }
        if (TextUtils.isEmpty(cityName)) {
            cityName = "上海";
            setCityName(cityName);
        }
        return cityName;
    }

    public SystemEntity getSystemConfig() {
        try {
            SystemEntity data = memoryStore.getTyped(CK_Config);
            // The config is fetched once and then served from memoryStore. A failed fetch stores
            // nothing and returns null, and the next call tries again.
            if (data == null) {
                BaseModel<SystemEntity> response = contentApi.getSystemInfo();
                if (response != null && response.Result) {
                    memoryStore.put(CK_Config, response.Data);
                    long diff = 0;
                    // Example: a device time of 12:00:05 and a ServerDate of 12:00:00 give a diff
                    // of 5000. An empty or unparsable ServerDate leaves the diff at 0, which is
                    // still stored.
                    if (response.Data != null && !TextUtils.isEmpty(response.Data.ServerDate)) {
                        Date serverDate = CommonUtils.parseDate(response.Data.ServerDate, "yyyy/MM/dd HH:mm:ss");
                        Date now = new Date();
                        if (serverDate != null) {
                            diff = now.getTime() - serverDate.getTime();
                        }
                    }
                    memoryStore.put(CK_ServerDateDiff, diff);
                    data = response.Data;
                }
            }
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void setLocationCity (final String location) {
        memoryStore.put(CK_LocationCity, location);
    }

    public int getCurrentCityId() {
        return getCurrentCity().getCityId();
    }

    public String signParam (String param) {
        // The plaintext is the parameter, a semicolon and the server time in the format yyyy/MM/dd
        // HH:mm:ss; RsaUtils encrypts it.
        return RsaUtils.encrypt(String.format("%s;%s", param, getServerDateText()));
    }

    public CityResponseEntity getCurrentCity() {
        CityResponseEntity data = memoryStore.getTyped(CK_CITY);
        // When nothing is stored, a fresh unsaved entity with -999 coordinates is returned, so
        // callers never get null. Changes to it are lost unless setCityLocation stores it.
        if (data == null) {
            data = new CityResponseEntity();
            data.setLatitude(-999);
            data.setLongitude(-999);
        }
        return data;
    }

    public String getLocationCity () {
        Object city = memoryStore.get(CK_LocationCity);
        return city != null ? city.toString() : "";
    }

    public List<RegionListEntity> getRegions() {
        try {
            RegionEntity data = getCache(CK_Region, RegionEntity.class);
            if (data == null) {
                data = new RegionEntity();
                BaseModel<List<RegionListEntity>> response =
                        contentApi.getRegions();
                if (response.Data != null && response.Result) {
                    data.response = response.Data;
                    // Kept for 7 * 24 * 3600 = 604800 seconds; only a successful response with
                    // data is cached.
                    saveCache(CK_Region, data, 7 * 24 * 3600);
                }
            }
            return data.response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public SystemEntity getAllCities() {
        try {
            SystemEntity data = getCache(DCK_AllCity, SystemEntity.class);
            if (data == null) {
                BaseModel<SystemEntity> response = contentApi.getAllCities();
                if (response != null && response.Result) {
                    data = response.Data;
                    // Cached for 24 * 3600 = 86400 seconds and only on success; otherwise null is
                    // returned and the next call fetches again.
                    saveCache(DCK_AllCity, data, 24 * 3600);
                }
            }
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public BaseModel<List<ContentEventCategoryEntity>> getContentCategories() {
        try {
            return contentApi.getEventCategories();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
