/*
 * Loads the home page for a city through a one-hour cache, and fetches adverts while counting in a
 * local database how often each advert code has been handed out. getHome caches only successful
 * responses. getAdvertisement compares the stored count with the server's ShowTime to decide
 * whether to return the advert or null.
 */
package com.sylanex.app.mall.api2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.content.AdvertisementEntity;
import com.sylanex.app.mall.entities.content.HomeEntity;
import com.sylanex.app.mall.models.AdModel;
import com.sylanex.app.mall.models.AdModelDao;

import java.lang.reflect.Type;

public class HomeBusiness extends BaseBusiness {
    public BaseModel<HomeEntity> getHome(String cityId) {
        try {
            Type resultType = new TypeToken<BaseModel<HomeEntity>>() {
            }.getType();
            // There is one cache entry per city: cityId "12" gives the key DCK_Home:12. The 60*60
            // below is 3600 seconds.
            String cacheKey = "DCK_Home:" + cityId;
            Object responseObj = getCache(cacheKey , resultType);
            BaseModel<HomeEntity> response = (BaseModel<HomeEntity>)responseObj;

            // A failed response is still returned to the caller but is not cached, so the next
            // call asks the server again.
            if (responseObj == null) {
                response = contentApi.getHome(cityId);
                if (response != null && response.Result) {
                    saveCache(cacheKey, response, 60*60);
                }
            }
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Returns null once the ad has been shown as often as the server allows.
    public AdvertisementEntity getAdvertisement(int adId) {
        try {
            BaseModel<AdvertisementEntity> response = contentApi.getAdvertisement(adId);
            if (response != null && response.Result) {
                if (response.Data != null && !TextUtils.isEmpty(response.Data.Code)) {
                    AdModelDao dao = (AdModelDao) getDao(AdModel.class);
                    try {
                        AdModel model = dao.queryBuilder().where(AdModelDao.Properties.Code.eq(response.Data.Code)).unique();
                        // With ShowTime 3, calls one to three store the counts 1, 2 and 3 and
                        // return the advert; the fourth finds 3 < 3 false and returns null. A code
                        // seen for the first time is always returned, even when ShowTime is 0.
                        if (model == null || model.AppShowTime < response.Data.ShowTime) {
                            if (model == null) {
                                model = new AdModel();
                                model.setCode(response.Data.Code);
                                model.setAppShowTime(1);
                            } else {
                                model.AppShowTime++;
                            }
                            dao.save(model);
                        } else {
                            return null;
                        }
                    } catch (Exception ex2) {
                        // A database error is only logged and the advert is still returned. The
                        // finally block closes the dao on every path, including the early null
                        // return.
                        ex2.printStackTrace();
                    } finally {
                        closeDao(dao);
                    }
                }
                return response.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
