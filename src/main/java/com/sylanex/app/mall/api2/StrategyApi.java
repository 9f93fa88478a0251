/*
 * Fetches paged strategy lists and returns the page wrapper, or null on failure or exception. It
 * also stores the strategy search history as one comma-joined string in an encrypted preference.
 * Reading it back gives a list with empty entries dropped.
 */
package com.sylanex.app.mall.api2;

import android.text.TextUtils;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.StrategyEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class StrategyApi extends BaseBusiness {

    public BasePagingModel<StrategyEntity> getStrategies(int showType, int pageIndex, String userId) {
        BasePagingModel<StrategyEntity> rv = null;
        try {
            BaseModel<BasePagingModel<StrategyEntity>> result = contentApi.getStrategies(showType, pageIndex, userId);
            if (result != null && result.Result) {
                // Only a response with Result set yields data; otherwise rv stays null.
                rv = result.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rv;
    }

    private static final String StrategySearchHistory = "StrategySearchHistory";

    public void saveStrategySearchHistory(List<String> history) {
        if (history != null) {
            String historyTemp = TextUtils.join(",", history);
            CommonUtils.putEncryptedPref(context, StrategySearchHistory, historyTemp);
        }
    }

    public List<String> getStrategySearchHistory() {
        String tmp = CommonUtils.getEncryptedPref(context, StrategySearchHistory);
        // A stored "" splits into one empty piece, which the check below drops, giving an empty
        // list.
        String[] temp = tmp.split(",");
        List<String> rs = new ArrayList<String>();
        for (String s : temp) {
            if (!TextUtils.isEmpty(s)) {
                rs.add(s);
            }
        }
        return rs;
    }
}
