/*
 * Runs paged content searches and keeps the user's search history as one comma-joined string in
 * encrypted preferences.
 */
package com.sylanex.app.mall.api2;

import android.text.TextUtils;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBusiness extends BaseBusiness {
    public BaseModel<BasePagingModel<ContentEntity>> searchEvents(int page, String type, String cityName, double longitude, double latitude, String category, String keyword) {
        try {
            // The page size is fixed at 20, and an exception yields null rather than an error
            // response.
            return contentApi.searchContents(
                    page, 20, type, cityName, longitude, latitude, category, keyword
            );
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void saveSearchHistory(final List<String> history) {
        // A null list leaves the stored history unchanged; an empty list stores an empty string.
        if (history != null) {
            String text = TextUtils.join(",", history);
            CommonUtils.putEncryptedPref(context, "ProductSearchHistory", text);
        }
    }

    public List<String> getSearchHistory() {
        String[] items = CommonUtils.getEncryptedPref(context, "ProductSearchHistory").split(",");
        List<String> result = new ArrayList<>();
        for (String s : items) {
            // Empty pieces are dropped, so an empty stored string gives an empty list instead of
            // one blank entry.
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }
}
