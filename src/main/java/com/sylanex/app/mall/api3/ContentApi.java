/*
 * Declares the content-side client calls: categories, advertisements, groupons, strategies,
 * search, home, cities, regions, scenes, system and version data. Every method but getHeaderView
 * returns a BaseModel wrapper; inputs are ids, paging ints, city or category strings and
 * coordinates.
 */
package com.sylanex.app.mall.api3;

import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.content.AdvertisementEntity;
import com.sylanex.app.mall.entities.content.CategoryEntity;
import com.sylanex.app.mall.entities.content.CollageDetailEntity;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.entities.content.ContentEventCategoryEntity;
import com.sylanex.app.mall.entities.content.HeaderViewEntity;
import com.sylanex.app.mall.entities.content.HomeEntity;
import com.sylanex.app.mall.entities.content.LatestVersionEntity;
import com.sylanex.app.mall.entities.content.RegionListEntity;
import com.sylanex.app.mall.entities.content.SceneEntity;
import com.sylanex.app.mall.entities.content.ServiceAgreementLinkEntity;
import com.sylanex.app.mall.entities.content.StrategyEntity;
import com.sylanex.app.mall.entities.content.SystemEntity;

import java.util.List;

/**
 * Like AccountApi, extending RestClientErrorHandling lets one REST error handler be set for all
 * these calls.
 */
public interface ContentApi extends org.androidannotations.rest.spring.api.RestClientErrorHandling {

    /**
     * getCategories and getCategoryGroups return the same List<CategoryEntity> type; only the name
     * separates them.
     */
    BaseModel<List<CategoryEntity>> getCategories();

    BaseModel<AdvertisementEntity> getAdvertisement(int specialId);

    BaseModel<List<CollageDetailEntity>> getRecommendedGroupons(int productId, int size);

    /**
     * Paging ints first, then the category as a String.
     */
    BaseModel<BasePagingModel<StrategyEntity>> getStrategies(int page, int pageSize, String category);

    /**
     * The four String parameters sit in a fixed order: type, city, category, keyword. Passing
     * them in another order still compiles. Longitude comes before latitude.
     */
    BaseModel<BasePagingModel<ContentEntity>> searchContents(int page, int size, String type, String city, double longitude, double latitude, String category, String keyword);

    BaseModel<HomeEntity> getHome(String city);

    /**
     * The groupon code is a String and the SKU id an int.
     */
    BaseModel<CollageDetailEntity> getCollageDetail(String grouponCode, int skuId);

    BaseModel<List<CategoryEntity>> getCategoryGroups();

    /**
     * Returns CityResponseEntity, which lives in the account entity package, not the content one.
     */
    BaseModel<CityResponseEntity> getCities(String cityName);

    BaseModel<List<SceneEntity>> getScenes();

    BaseModel<SystemEntity> getSystemInfo();

    BaseModel<List<RegionListEntity>> getRegions();

    BaseModel<ServiceAgreementLinkEntity> getServiceAgreement();

    BaseModel<LatestVersionEntity> getLatestVersion();

    /**
     * The only method here whose result is not wrapped in BaseModel, so its caller reads the
     * entity directly.
     */
    HeaderViewEntity getHeaderView();

    /**
     * getAllCities and getSystemInfo both return BaseModel<SystemEntity>.
     */
    BaseModel<SystemEntity> getAllCities();

    BaseModel<List<ContentEventCategoryEntity>> getEventCategories();
}
