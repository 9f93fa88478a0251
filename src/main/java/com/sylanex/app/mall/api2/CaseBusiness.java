/*
 * Looks up merchant cases: a single case by id through the product REST client, or a case list
 * through a direct JSON request to the merchant case endpoint. getCases takes the city from the
 * injected cityBusiness and then calls searchCases. Each method returns the response's Data only
 * when the response is non-null and its Result flag is set, and returns null otherwise or after
 * any exception.
 */
package com.sylanex.app.mall.api2;

import com.google.gson.reflect.TypeToken;
import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.entities.content.CaseListEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CaseBusiness extends BaseBusiness {
    /**
     * Must be assigned before getCases is called, because getCases reads it outside any try block;
     * the singleton subclass sets it during initialisation.
     */
    CityBusiness cityBusiness;

    public CaseItemEntity getCaseItem(int caseId) {
        try {
            BaseModel<CaseItemEntity> response = productApi.getCase(caseId);
            if (response != null && response.Result) {
                return response.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public CaseListEntity getCases(String sceneId, String merchantId, String keyword) {
        // The int city id becomes a string by concatenation, for example 21 becomes "21".
        return searchCases("" + cityBusiness.getCurrentCityId(), sceneId, merchantId, keyword);
    }

    public CaseListEntity searchCases(String cityId, String sceneId, String merchantId, String keyword) {
        try {
            String url = httpClient.joinStrings(com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.product.example"), "/merchant/case");
            Type resultType = new TypeToken<BaseModel<CaseListEntity>>() {
            }.getType();

            HashMap<String, String> p = new HashMap<>();
            // A single request for page 1 with up to 500 items; no further pages are requested.
            p.put("page", "1");
            p.put("size", "500");
            p.put("CityId", cityId);
            p.put("SeceneId", sceneId);
            p.put("MerchantId", merchantId);
            p.put("Title_Contains_or_Tags_Contains_or_Theme_Contains", keyword);

            BaseModel<CaseListEntity> response =
                    (BaseModel<CaseListEntity>) httpClient.fetchJson(
                            context, url, p, resultType
                    );
            if (response != null && response.Result) {
                return response.Data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
