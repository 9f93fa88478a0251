/*
 * Declares the product-side calls that ProductRestClient implements over HTTP, each returning its
 * body in a BaseModel envelope. Extending RestClientErrorHandling adds setRestErrorHandler, which
 * in ProductRestClient decides whether failures are thrown or handed to a handler.
 */
package com.sylanex.app.mall.api3;

import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.entities.content.FilterGroupEntity;
import com.sylanex.app.mall.entities.content.ProductListEntity;
import com.sylanex.app.mall.entities.product.ProductEntity;
import com.sylanex.app.mall.entities.product.ProductUserCommentItemEntity;

import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

public interface ProductApi extends RestClientErrorHandling {

	BaseModel<List<String>> getHotKeywords();

	BaseModel<ProductEntity> getProduct(int skuId);

	/**
	 * In ProductRestClient, skuId and commentType become the ProductId and IsUploadedImages query
	 * values.
	 */
	BaseModel<BasePagingModel<ProductUserCommentItemEntity>> getProductComments(int skuId, int commentType);

	BaseModel<List<FilterGroupEntity>> getFilterGroups(String cityName);

	BaseModel<List<ProductListEntity>> getProductList(String cityName, String category, String scene,
			String filter, String area, int sort, String keyword);

	BaseModel<CaseItemEntity> getCase(int caseId);

}
