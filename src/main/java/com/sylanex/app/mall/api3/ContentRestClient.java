/*
 * Sends the app's content requests through one RestTemplate that the constructor sets up with the
 * app's converter, request interceptor and error handler. Each request method appends a fixed path
 * to baseUrl, fills any {name} placeholders from a per-call map, and returns the decoded response
 * body. getHome is the only POST. Every request method follows one failure rule keyed on
 * errorListener: with no handler set, a NestedRuntimeException propagates to the caller; otherwise
 * the handler is notified and the method returns null. Once setRestErrorHandler has been called,
 * callers must therefore check results for null.
 */
package com.sylanex.app.mall.api3;

import android.content.Context;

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
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class ContentRestClient implements ContentApi {

	/**
	 * One template is reused by every call, so the converters, interceptor and error handler set
	 * in the constructor apply to all requests from this client.
	 */
	private RestTemplate restTemplate;
	private HashMap<String, String> defaultParams;
	private HashMap<String, String> defaultHeaders;
    /**
     * Prefix for every request URL. concat inserts no separator, so each path below supplies its
     * own leading '/'.
     */
    private String baseUrl;
	/**
	 * Stays null until setRestErrorHandler is called; while it is null, request failures propagate
	 * to the caller instead of becoming a null result.
	 */
	private RestErrorHandler errorListener;

	public ContentRestClient(Context context) {
		restTemplate = new RestTemplate();

		// Resolved once and stored, so a later change to what AppConfig.serverUrl returns does not
		// reach an existing client.
		baseUrl = com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.content.example");
		defaultParams = new HashMap<String, String>();
		defaultHeaders = new HashMap<String, String>();

		List<HttpMessageConverter<?>> converters = restTemplate
				.getMessageConverters();
		// Clearing the template's default converters leaves exactly these two, tried in list
		// order. EntityMessageConverter gets the first chance at every body, and
		// FormHttpMessageConverter handles MultiValueMap form bodies such as the one getHome
		// posts.
		converters.clear();
		converters.add(new EntityMessageConverter());
		converters.add(new FormHttpMessageConverter());

		// A fresh list replaces the template's interceptors, so the RequestInterceptor instance
		// runs on every outgoing request from this template.
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		interceptors.add(RequestInterceptor.getInstance(context));
		restTemplate.setInterceptors(interceptors);
        // ApiErrorHandler inspects each response before the body is read. An exception it raises
        // surfaces from exchange and reaches the catch blocks below only if it is a
        // NestedRuntimeException.
        restTemplate.setErrorHandler(ApiErrorHandler.getInstance(context));

	}

    /**
     * GET with no body or variables. The anonymous ParameterizedTypeReference keeps the full
     * generic type at runtime, so the converter knows the list's element type despite erasure.
     */
    @Override
    public BaseModel<List<CategoryEntity>> getCategories() {
		try {
			String url = baseUrl.concat("/content/category");
            ResponseEntity<BaseModel<List<CategoryEntity>>> resp = restTemplate.exchange(
                    url, HttpMethod.GET, null,
                    new ParameterizedTypeReference<BaseModel<List<CategoryEntity>>>() {
                    });
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		// Reached only after the handler has been notified, so null marks a handled failure. A
		// successful call can also yield null from getBody when the response carried no body.
		return null;
	}

    /**
     * adType fills the {login} placeholder as decimal text, so adType 3 requests baseUrl +
     * "/home/ads/3".
     */
    @Override
	public BaseModel<AdvertisementEntity> getAdvertisement(int adType) {
		try {
			String url = baseUrl.concat("/home/ads/{login}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("login", adType);
            ResponseEntity<BaseModel<AdvertisementEntity>> resp = restTemplate.exchange(
                    url, HttpMethod.GET, null,
                    new ParameterizedTypeReference<BaseModel<AdvertisementEntity>>() {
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
	 * size is sent exactly as given; this method does no range check on it or on productId.
	 */
	@Override
	public BaseModel<List<CollageDetailEntity>> getRecommendedGroupons(int productId, int size) {
		try {
			// Both values are ints and expand as decimal text. For example, productId 42 and size 5
			// give productId=42&size=5.
			String url = baseUrl.concat("/activity/groupon/recommend/list?productId={productId}&size={size}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productId);
			params.put("size", size);
			ResponseEntity<BaseModel<List<CollageDetailEntity>>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<List<CollageDetailEntity>>>() {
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
     * Placeholders are matched by name, so the order of the put calls does not matter. For
     * example, page 2, size 10 and key "tea" give page=2&size=10&key=tea, and the template
     * URI-encodes each expanded value.
     */
    @Override
	public BaseModel<BasePagingModel<StrategyEntity>> getStrategies(int page,
			int size, String key) {
		try {
			String url = baseUrl
					.concat("/article/list?page={page}&size={size}&key={key}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("size", size);
			params.put("page", page);
			params.put("key", key);
            ResponseEntity<BaseModel<BasePagingModel<StrategyEntity>>> resp = restTemplate
                    .exchange(url, HttpMethod.GET, null,
                            new ParameterizedTypeReference<BaseModel<BasePagingModel<StrategyEntity>>>() {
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
     * Eight placeholders need eight map entries; keyword is stored under key. A missing entry
     * makes expansion throw IllegalArgumentException, which the catch below does not handle.
     */
    @Override
	public BaseModel<BasePagingModel<ContentEntity>> searchContents(int page,
			int size, String type, String city, double longitude,
			double latitude, String category, String keyword) {
		try {
			// longitude fills x and latitude fills y. The doubles expand
			// through their decimal text, so 121.5 becomes x=121.5.
			String url = baseUrl
					.concat("/event/list?page={page}&size={size}&type={type}&city={city}&x={x}&y={y}&category={category}&key={key}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("size", size);
			params.put("city", city);
			params.put("x", longitude);
			params.put("y", latitude);
			params.put("page", page);
			params.put("type", type);
			params.put("category", category);
			params.put("key", keyword);
            ResponseEntity<BaseModel<BasePagingModel<ContentEntity>>> resp = restTemplate
                    .exchange(url, HttpMethod.GET, null,
                            new ParameterizedTypeReference<BaseModel<BasePagingModel<ContentEntity>>>() {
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
	 * The only POST in this client. The empty MultiValueMap gives it a form-type body, and
	 * cityName fills the path, so "Shanghai" requests baseUrl + "/Home/Shanghai".
	 */
	@Override
	public BaseModel<HomeEntity> getHome(String cityName) {
		try {
			MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<String, String>();
			HttpEntity<?> entity = new HttpEntity<Object>(requestBody);
			String url = baseUrl.concat("/Home/{city}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("city", cityName);
            ResponseEntity<BaseModel<HomeEntity>> resp = restTemplate.exchange(
                    url, HttpMethod.POST, entity,
                    new ParameterizedTypeReference<BaseModel<HomeEntity>>() {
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
	 * skuId joins grouponCode in the query: code "abc" and skuId 9 give ?code=abc&skuId=9.
	 */
	@Override
	public BaseModel<CollageDetailEntity> getCollageDetail(String grouponCode, int skuId) {
		try {
			// grouponCode is sent as the code query parameter, not as a path segment.
			String url = baseUrl.concat("/activity/groupon/detail?code={code}&skuId={skuId}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("code", grouponCode);
			params.put("skuId", skuId);
			ResponseEntity<BaseModel<CollageDetailEntity>> resp = restTemplate
					.exchange(url, HttpMethod.GET, null,
							new ParameterizedTypeReference<BaseModel<CollageDetailEntity>>() {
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
	 * Replaces the handler for every request method, and passing null restores rethrowing. The
	 * field is read inside each catch block, so the handler in place at the moment a call fails is
	 * the one used.
	 */
	@Override
	public void setRestErrorHandler(RestErrorHandler errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * Decodes the same response type as getCategories but reads it from a different path, so
	 * callers can treat both results alike.
	 */
	@Override
	public BaseModel<List<CategoryEntity>> getCategoryGroups() {
		try {
			String url = baseUrl.concat("/content/normalcategory");
			ResponseEntity<BaseModel<List<CategoryEntity>>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<List<CategoryEntity>>>() {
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
	 * The query name is cityName, but both the placeholder and the map key are city. Those two
	 * spellings must match each other for expansion to succeed.
	 */
	@Override
	public BaseModel<CityResponseEntity> getCities(String cityName) {
		try {
			String url = baseUrl.concat("/system/city?cityName={city}");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("city", cityName);
			ResponseEntity<BaseModel<CityResponseEntity>> resp = restTemplate
					.exchange(url, HttpMethod.GET, null,
							new ParameterizedTypeReference<BaseModel<CityResponseEntity>>() {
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

	@Override
	public BaseModel<List<SceneEntity>> getScenes() {
		try {
			String url = baseUrl.concat("/content/scene");
			ResponseEntity<BaseModel<List<SceneEntity>>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<List<SceneEntity>>>() {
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
     * Uses the same SystemEntity response type as getAllCities; only the path differs.
     */
    @Override
    public BaseModel<SystemEntity> getSystemInfo() {
        try {
            String url = baseUrl.concat("/system/settings");
            ResponseEntity<BaseModel<SystemEntity>> resp = restTemplate.exchange(
                    url, HttpMethod.GET, null,
                    new ParameterizedTypeReference<BaseModel<SystemEntity>>() {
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

	@Override
	public BaseModel<List<RegionListEntity>> getRegions() {
		try {
			String url = baseUrl.concat("/system/areas");
			ResponseEntity<BaseModel<List<RegionListEntity>>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<List<RegionListEntity>>>() {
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

	@Override
	public BaseModel<ServiceAgreementLinkEntity> getServiceAgreement() {
		try {
			String url = baseUrl.concat("/ec/config");
			ResponseEntity<BaseModel<ServiceAgreementLinkEntity>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<ServiceAgreementLinkEntity>>() {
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

	@Override
	public BaseModel<LatestVersionEntity> getLatestVersion() {
		try {
			String url = baseUrl.concat("/system/update");
			ResponseEntity<BaseModel<LatestVersionEntity>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<LatestVersionEntity>>() {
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
	 * Unlike the other calls, the body is read straight into HeaderViewEntity with no BaseModel
	 * envelope. A plain Class token is enough here because the type has no generic parameters.
	 */
	@Override
	public HeaderViewEntity getHeaderView() {
		try {
			String url = baseUrl.concat("/advertisingmap/adMap");
			ResponseEntity<HeaderViewEntity> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					HeaderViewEntity.class);
			return resp.getBody();
		} catch (NestedRuntimeException exp) {
			if (errorListener == null)
				throw exp;
			else
				errorListener.onRestClientExceptionThrown(exp);
		}
		return null;
	}

	@Override
	public BaseModel<SystemEntity> getAllCities() {
		try {
			String url = baseUrl.concat("/system/allcities");
			ResponseEntity<BaseModel<SystemEntity>> resp = restTemplate.exchange(
					url, HttpMethod.GET, null,
					new ParameterizedTypeReference<BaseModel<SystemEntity>>() {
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

    @Override
    public BaseModel<List<ContentEventCategoryEntity>> getEventCategories() {
        try {
            String url = baseUrl.concat("/event/categroies");
            ResponseEntity<BaseModel<List<ContentEventCategoryEntity>>> resp = restTemplate.exchange(
                    url, HttpMethod.GET, null,
                    new ParameterizedTypeReference<BaseModel<List<ContentEventCategoryEntity>>>() {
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
}
