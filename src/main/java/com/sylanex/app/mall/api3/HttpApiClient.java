/*
 * Performs blocking JSON GET requests with OkHttp and turns the reply into an object of a
 * caller-given Type. fetchJson appends non-empty parameters as an encoded query string, adds auth,
 * platform and version headers, executes the call, and parses the body only on HTTP 200. A 200
 * carrying a "clear" auth header empties the stored token instead; 401 and other statuses post
 * events on the default EventBus. Each failure path returns null.
 */
package com.sylanex.app.mall.api3;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HttpApiClient {

    /**
     * Plain concatenation: a null argument becomes the text "null", e.g. joinStrings("a", null)
     * gives "anull".
     */
    public String joinStrings(String string1, String string2) {
        return string1 + string2;
    }

    /**
     * Returns the parsed object, or null on a non-200 status, a token-clear reply, an empty body
     * or any thrown exception, so callers must check for null.
     */
    public <T> T fetchJson(final Context context, String url, HashMap<String, String> commonParameters, Type type) {

        if (commonParameters != null) {
            Set<String> commonParams = commonParameters.keySet();
            List<String> params = new ArrayList<String>();
            for (String key : commonParams) {
                String value = commonParameters.get(key);
                // Null or empty values are dropped, so the key is left out of the query entirely.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        // Only the value is URL-encoded, not the key; e.g. page=1 and q="a b"
                        // yield page=1&q=a+b, in HashMap iteration order, which is not fixed.
                        params.add(key + "=" + URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (params.size() > 0) url = url + "?" + TextUtils.join("&", params);
        }
        // No method is set on the builder, so OkHttp sends a GET; the stored auth token goes out
        // in the hjah header and the version code as text.
        Request request = new Request.Builder()
                .header("hjah", CommonUtils.getAuthToken(context))
                .header("Content-Type", "application/json; charset=utf-8")
                .header("platform", "android")
                .header("appversion", CommonUtils.getVersionCode(context) + "")
                .url(url)
                .build();

        // Each call builds a fresh OkHttpClient, so no connection pool or cache is shared between
        // calls.
        okhttp3.Call fetchRequest = new OkHttpClient().newCall(request);

        // execute() blocks the calling thread, so this must not run on Android's main thread;
        // try-with-resources closes the response on every path.
        try (Response response = fetchRequest.execute()) {
            if (response != null) {
                int statusCode = response.code();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    String authToken = response.header("hjah");
                    // The server asks the client to drop its stored auth token
                    if (!TextUtils.isEmpty(authToken) && authToken.toLowerCase().equals("clear")) {
                        // The body is not parsed on this branch, so the method falls through and
                        // returns null even though the status was 200.
                        CommonUtils.putEncryptedPref(context, "AppAuth", "");
                    } else {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String resultContent = body.string();
                            // The JSON is parsed into the given Type and returned as T unchecked;
                            // a Type that does not match T fails only when the caller uses the
                            // result.
                            return JsonUtils.fromJson(resultContent, type);
                        }
                    }
                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 posts Event_AccountError for EventBus subscribers and the method then
                    // returns null.
                    Message2 message = new Message2();
                    message.setEvent(EventType.Event_AccountError);
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                } else {
                    // Every status other than 200 and 401, such as 404 or 500, posts
                    // Event_ServiceError and returns null.
                    Message2 message = new Message2();
                    message.setEvent(EventType.Event_ServiceError);
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                }
            }
        } catch (Exception e3) {
            // Network and parse errors are only printed; no event is posted and null is returned.
            e3.printStackTrace();
        }
        return null;
    }

}
