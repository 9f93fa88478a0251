package com.sylanex.app.mall.utils.rest;

import android.content.Context;

import com.sylanex.app.mall.utils.helper.CacheHelper;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

import java.io.IOException;

/**
 * Response check of the REST clients, with the status policy of HttpApiClient.fetchJson: any status
 * other than 2xx is an error; 401 posts Event_AccountError and the rest Event_ServiceError. The
 * request then fails with the usual RestClientException, so the client's catch block returns null.
 */
public final class ApiErrorHandler extends DefaultResponseErrorHandler {
    private static ApiErrorHandler instance;

    private ApiErrorHandler() {
    }

    // Lazily creates the application-wide instance.
    public static ApiErrorHandler getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ApiErrorHandler();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        int statusCode = response.getRawStatusCode();
        return statusCode < 200 || statusCode >= 300;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        CacheHelper.postStatusEvent(response.getRawStatusCode());
        super.handleError(response);
    }
}
