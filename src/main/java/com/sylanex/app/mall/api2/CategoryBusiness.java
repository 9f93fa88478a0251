/*
 * Fetches product filter groups, category lists and scene lists from the REST clients.
 * getCategories and getScenes store each successful list under a settings key. They read that
 * stored JSON back when the response is null or not successful, so callers still get the last
 * known list. An exception skips this fallback and returns null. The other two methods have no
 * stored copy and return null on any failure.
 */
package com.sylanex.app.mall.api2;

import com.google.gson.reflect.TypeToken;
import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.content.CategoryEntity;
import com.sylanex.app.mall.entities.content.FilterGroupEntity;
import com.sylanex.app.mall.entities.content.SceneEntity;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryBusiness extends BaseBusiness {
    public List<FilterGroupEntity> getFilterGroups(String categoryId) {
        try {
            BaseModel<List<FilterGroupEntity>> response =
                    productApi.getFilterGroups(categoryId);
            if (response != null && response.Result) {
                return response.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Falls back to the last stored list when the request fails.
    public List<CategoryEntity> getCategories() {
        try {
            BaseModel<List<CategoryEntity>> response = contentApi.getCategories();
            List<CategoryEntity> results;
            if (response != null && response.Result) {
                results = response.Data;
                // In the singleton subclass this write runs on a background task, so the stored
                // copy can lag behind the list returned here.
                putSetting("SP_Detical", results);
            } else {
                Type resultType = new TypeToken<List<CategoryEntity>>() {
                }.getType();
                // Must use the same key and element type as the write above, or the fallback reads
                // the wrong data or fails to convert it.
                results = (List<CategoryEntity>) readJson("SP_Detical", resultType);
            }
            return results;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public List<CategoryEntity> fetchCategories() {
        try {
            // Uses the category-groups endpoint, not the one behind getCategories, and keeps no
            // stored copy to fall back on.
            BaseModel<List<CategoryEntity>> response = contentApi.getCategoryGroups();
            if (response != null && response.Result) {
                return response.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Falls back to the last stored list when the request fails.
    public List<SceneEntity> getScenes() {
        try {
            BaseModel<List<SceneEntity>> response = contentApi.getScenes();
            List<SceneEntity> results;
            if (response != null && response.Result) {
                results = response.Data;
                putSetting("SP_Scene", results);
            } else {
                Type resultType = new TypeToken<List<SceneEntity>>() {
                }.getType();
                // A failed request on first use, before any successful save, returns whatever
                // readJson gives for a key that was never written.
                results = (List<SceneEntity>) readJson("SP_Scene", resultType);
            }
            return results;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
