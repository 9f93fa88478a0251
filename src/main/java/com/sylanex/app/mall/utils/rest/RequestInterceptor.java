package com.sylanex.app.mall.utils.rest;

import android.content.Context;
import android.text.TextUtils;

import com.sylanex.app.mall.utils.CommonUtils;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Adds the headers HttpApiClient sends (auth token "hjah", "platform", "appversion", JSON content
 * type) to every REST client request, and keeps the token the server hands back in the "hjah"
 * response header: a new token is stored as "AppAuth", the value "clear" empties it.
 */
public final class RequestInterceptor implements ClientHttpRequestInterceptor {
    private static RequestInterceptor instance;
    private Context context;

    private RequestInterceptor(Context context) {
        this.context = context;
    }

    // Lazily creates the application-wide instance.
    public static RequestInterceptor getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new RequestInterceptor(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        headers.set("hjah", CommonUtils.getAuthToken(context));
        headers.set("platform", "android");
        headers.set("appversion", CommonUtils.getVersionCode(context) + "");
        // A body converter has already set its own type (a form post keeps it).
        if (headers.getContentType() == null) {
            headers.setContentType(new MediaType("application", "json", java.nio.charset.Charset.forName("UTF-8")));
        }

        ClientHttpResponse response = execution.execute(request, body);

        String authToken = response.getHeaders().getFirst("hjah");
        if (!TextUtils.isEmpty(authToken)) {
            // The server asks the client to drop its stored auth token, or hands it a new one.
            CommonUtils.putEncryptedPref(context, "AppAuth", authToken.toLowerCase().equals("clear") ? "" : authToken);
        }
        return response;
    }
}
