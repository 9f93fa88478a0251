/*
 * Sends the app's product requests through one RestTemplate, set up the same way ContentRestClient
 * sets up its own but with a different address passed to AppConfig.serverUrl. Each request method
 * appends a path to baseUrl, fills {name} placeholders from a per-call map, and returns the
 * decoded BaseModel body; every call is a GET. On a NestedRuntimeException, each method rethrows
 * while no RestErrorHandler is set, and otherwise notifies the handler and returns null. The
 * setRestErrorHandler call therefore decides whether callers see exceptions or null results.
 */
package com.sylanex.app.mall.api3;

import android.content.Context;

import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.entities.content.FilterGroupEntity;
import com.sylanex.app.mall.entities.content.ProductListEntity;
import com.sylanex.app.mall.entities.product.ProductEntity;
import com.sylanex.app.mall.entities.product.ProductUserCommentItemEntity;
import com.sylanex.app.mall.utils.rest.ApiErrorHandler;
import com.sylanex.app.mall.utils.rest.EntityMessageConverter;
import com.sylanex.app.mall.utils.rest.RequestInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ProductRestClient implements ProductApi {

	private RestTemplate restTemplate;
	private HashMap<String, String> defaultParams;
	private HashMap<String, String> defaultHeaders;
    private String baseUrl;
	/**
	 * Stays null until setRestErrorHandler runs, and is read inside each catch block to choose
	 * between rethrowing and returning null.
	 */
	private RestErrorHandler errorListener;

	public ProductRestClient(Context context) {
		restTemplate = new RestTemplate();

		baseUrl = com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.product.example");
		defaultParams = new HashMap<String, String>();
		defaultHeaders = new HashMap<String, String>();

		List<HttpMessageConverter<?>> converters = restTemplate
				.getMessageConverters();
		// Only these two converters remain, consulted in list order, so EntityMessageConverter
		// gets the first chance at every response body.
		converters.clear();
		converters.add(new EntityMessageConverter());
		converters.add(new FormHttpMessageConverter());

		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		interceptors.add(RequestInterceptor.getInstance(context));
		restTemplate.setInterceptors(interceptors);
        // Exceptions raised by ApiErrorHandler surface from exchange and are caught below only if
        // they are NestedRuntimeExceptions.
        restTemplate.setErrorHandler(ApiErrorHandler.getInstance(context));

	}

	/**
	 * GET with no variables; the body decodes to a BaseModel holding a list of plain strings.
	 */
	@Override
	public BaseModel<List<String>> getHotKeywords() {
		try {
			String url = baseUrl.concat("/product/search/hotkey");
			ResponseEntity<BaseModel<List<String>>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<List<String>>>() {
					});
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		return null;
	}

    /**
     * skuId fills the {id} path segment, so skuId 42 requests baseUrl + "/product/42".
     */
    @Override
    public BaseModel<ProductEntity> getProduct(int skuId) {
        try {
            String url = baseUrl.concat("/product/{id}");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", skuId);
            ResponseEntity<BaseModel<ProductEntity>> resp = restTemplate
                    .exchange(url, HttpMethod.GET, null,
                            new ParameterizedTypeReference<BaseModel<ProductEntity>>() {
                            }, params);
            return resp.getBody();
        } catch (NestedRuntimeException exp) {
            if (errorListener == null)
                throw exp;
            else
                errorListener.onRestClientExceptionThrown(exp);
        }
        return null;
    }

	/**
	 * page=1 and size=500 are fixed in the URL, so this method never asks for another page. For
	 * example, skuId 7 and commentType 1 give ProductId=7&IsUploadedImages=1&page=1&size=500.
	 */
	@Override
	public BaseModel<BasePagingModel<ProductUserCommentItemEntity>> getProductComments(int skuId, int commentType) {
		try {
			String url = baseUrl.concat("/product/comment?ProductId={ProductId}&IsUploadedImages={IsUploadedImages}&page=1&size=500");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ProductId", skuId);
			params.put("IsUploadedImages", commentType);
			ResponseEntity<BaseModel<BasePagingModel<ProductUserCommentItemEntity>>> resp = restTemplate
					.exchange(url, HttpMethod.GET, null,
							new ParameterizedTypeReference<BaseModel<BasePagingModel<ProductUserCommentItemEntity>>>() {
							}, params);
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		return null;
	}

	/**
	 * cityName becomes a single path segment and is URI-encoded during expansion.
	 */
	@Override
	public BaseModel<List<FilterGroupEntity>> getFilterGroups(String cityName) {
		try {
			String url = baseUrl.concat("/product/filtergroup/{city}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("city", cityName);
			ResponseEntity<BaseModel<List<FilterGroupEntity>>> resp = restTemplate
					.exchange(url, HttpMethod.GET, null,
							new ParameterizedTypeReference<BaseModel<List<FilterGroupEntity>>>() {
							}, params);
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		return null;
	}

	/**
	 * sort is the only int and expands as decimal text, so sort 2 gives sort=2. The six strings
	 * are passed through as given.
	 */
	@Override
	public BaseModel<List<ProductListEntity>> getProductList(String cityName, String category, String scene,
			String filter, String area, int sort, String keyword) {
		try {
			// Each parameter fills the query name it is named after (scene fills secene).
			// The map keys must match these placeholder spellings
			// exactly, or expansion throws IllegalArgumentException before the request is sent.
			String url = baseUrl.concat("/product/list?city={city}&category={category}&secene={secene}&filter={filter}&area={area}&sort={sort}&keyword={keyword}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("secene", scene);
			params.put("filter", filter);
			params.put("area", area);
			params.put("city", cityName);
			params.put("sort", sort);
			params.put("category", category);
			params.put("keyword", keyword);
			ResponseEntity<BaseModel<List<ProductListEntity>>> resp = restTemplate
					.exchange(url, HttpMethod.GET, null,
							new ParameterizedTypeReference<BaseModel<List<ProductListEntity>>>() {
							}, params);
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		return null;
	}

	/**
	 * Swaps the handler for every request method of this client, and passing null brings back
	 * rethrowing.
	 */
	@Override
	public void setRestErrorHandler(RestErrorHandler errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * caseId fills {id}, so caseId 5 requests baseUrl + "/merchant/case/5".
	 */
	@Override
	public BaseModel<CaseItemEntity> getCase(int caseId) {
		try {
			String url = baseUrl.concat("/merchant/case/{id}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", caseId);
			ResponseEntity<BaseModel<CaseItemEntity>> resp = restTemplate
					.exchange(url, HttpMethod.GET, null,
							new ParameterizedTypeReference<BaseModel<CaseItemEntity>>() {
							}, params);
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		// Reached only when the handler took the exception. A successful response with no body
		// also yields null, through getBody.
		return null;	}

}
