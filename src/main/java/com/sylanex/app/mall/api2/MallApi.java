/*
 * Wraps product and content requests behind methods that return the unwrapped data, or null on
 * failure. Two local stores back it: a cache for hot keywords and the header view, and an
 * encrypted preference that holds the product search history. Each network method catches any
 * exception, prints it and returns null (or whatever result it already had), so callers must
 * handle null. getHotKeys and getHeaderView read the cache first and call the server only on a
 * miss. They save a response only when its Result flag is set.
 */
package com.sylanex.app.mall.api2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.CollageDetailEntity;
import com.sylanex.app.mall.entities.content.HeaderViewEntity;
import com.sylanex.app.mall.entities.content.ProductListEntity;
import com.sylanex.app.mall.entities.product.ProductEntity;
import com.sylanex.app.mall.entities.product.ProductUserCommentItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MallApi extends BaseBusiness {

    private static final String DCK_HeaderView = "DCK_HeaderView";
    private static final String DCK_HotKey = "DCK_HotKey";
    private static final String ProductSearchHistory = "ProductSearchHistory";

    public List<ProductUserCommentItemEntity> getProductComments(int productID, int pageIndex) {
        try {
            BaseModel<BasePagingModel<ProductUserCommentItemEntity>> result = productApi.getProductComments(productID, pageIndex);
            if (result != null && result.Result) {
                // Only the Items list is returned; any other paging data in the Data wrapper is
                // dropped.
                return result.Data.Items;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public ProductEntity getProduct(int productID) {
        try {
            BaseModel<ProductEntity> result = productApi.getProduct(productID);
            if (result != null && result.Result) {
                return result.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public CollageDetailEntity getCollageDetail(String grouponCode, int skuId) {
        CollageDetailEntity rv = null;
        try {
            BaseModel<CollageDetailEntity> result = contentApi.getCollageDetail(grouponCode, skuId);
            if (result != null && result.Result) {
                rv = result.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rv;
    }

    public List<ProductListEntity> searchProducts(String cityName, String category, String scene, String filter, String area, int sort, String keyword
    ) {
        try {
            BaseModel<List<ProductListEntity>> result = productApi.getProductList(cityName, category, scene, filter, area, sort, keyword);
            if (result != null && result.Result) {
                return result.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public List<String> getHotKeys() {
        try {
            Type type = new TypeToken<BaseModel<List<String>>>() {
            }.getType();
            // A cache miss gives null, which sends the call to the server below.
            BaseModel<List<String>> result = (BaseModel<List<String>>) this.getCache(DCK_HotKey, type);
            if (result == null) {
                result = productApi.getHotKeywords();
                if (result != null && result.Result) {
                    // Only a successful response is cached, with an expiry of 60. An unsuccessful
                    // one is still returned below and is fetched again on the next call. In
                    // MallApiInstance this save runs on a background thread, so the value may not
                    // be stored yet when the method returns.
                    this.saveCache(DCK_HotKey, result, 60);
                }
            }
            if (result != null) {
                return result.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void saveProductSearchHistory(List<String> history) {
        if (history != null) {
            // Stored as one comma-joined string: for example ["tea", "cup"] becomes "tea,cup",
            // which getProductSearchHistory splits back.
            String historyTemp = TextUtils.join(",", history);
            CommonUtils.putEncryptedPref(context, ProductSearchHistory, historyTemp);
        }
    }

    public List<String> getProductSearchHistory() {
        String tmp = CommonUtils.getEncryptedPref(context, ProductSearchHistory);
        String[] temp = tmp.split(",");
        List<String> rs = new ArrayList<String>();
        for (String s : temp) {
            // Empty pieces are skipped, so a stored "" gives an empty list and "a,,b" gives [a,
            // b].
            if (!TextUtils.isEmpty(s)) {
                rs.add(s);
            }
        }
        return rs;
    }

    public HeaderViewEntity getHeaderView() {
        try {
            // The token is the entity type itself, because HeaderViewEntity carries its own Result
            // flag instead of being wrapped in BaseModel.
            Type type = new TypeToken<HeaderViewEntity>() {
            }.getType();
            HeaderViewEntity result = (HeaderViewEntity) getCache(DCK_HeaderView, type);
            if (result == null) {
                result = contentApi.getHeaderView();
                if (result != null && result.Result) {
                    // Cached with an expiry of 7200, far longer than the 60 used for hot keywords.
                    this.saveCache(DCK_HeaderView, result, 7200);
                }
            }
            if (result != null) {
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public BaseModel<List<CollageDetailEntity>> getCollages(int productId, int size) {
        BaseModel<List<CollageDetailEntity>> result = null;
        try {
            // The whole BaseModel is returned without checking Result, so the caller sees the
            // success flag; null comes back only on an exception or a null response.
            result = contentApi.getRecommendedGroupons(productId, size);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;

    }
}
