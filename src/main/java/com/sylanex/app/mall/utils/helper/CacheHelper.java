package com.sylanex.app.mall.utils.helper;

import android.util.Log;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.greenrobot.eventbus.EventBus;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Error listener of the REST clients (BaseBusiness hands it to each client): a request that throws
 * makes the client return null and lands here. It follows the policy of HttpApiClient: HTTP 401
 * posts Event_AccountError (HomeActivity then drops the stored token), any other failure posts
 * Event_ServiceError. Error responses that ApiErrorHandler has already reported are only logged,
 * so every failure gives one event.
 */
public class CacheHelper implements RestErrorHandler {
    private static final String TAG = "CacheHelper";

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e(TAG, "request failed", e);
        if (e instanceof HttpStatusCodeException) {
            // The status was reported by ApiErrorHandler when the response came in.
            return;
        }
        postEvent(EventType.Event_ServiceError);
    }

    /**
     * Posts the event for an error status: 401 is an account error, anything else a service error.
     */
    public static void postStatusEvent(int statusCode) {
        postEvent(statusCode == HttpStatus.UNAUTHORIZED.value() ? EventType.Event_AccountError : EventType.Event_ServiceError);
    }

    private static void postEvent(EventType eventType) {
        Message2 message = new Message2();
        message.setEvent(eventType);
        EventBus.getDefault().post(message);
    }
}
