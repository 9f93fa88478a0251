package com.sylanex.app.mall.components;

import com.sylanex.app.mall.utils.CommonUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/** Signs a seed user in at the stub server and keeps the token where the app keeps it (AppAuth). */
public final class PartyLogin {
    private PartyLogin() {
    }

    /** Signs in by SMS code, as any seed user can. */
    public static void as(StubServer server, String mobile) throws Exception {
        post(server, "/user/sendsms", "{\"Mobile\":\"" + mobile + "\",\"SmsType\":2}");
        String token = post(server, "/user/login", "{\"Account\":\"" + mobile + "\",\"VerificationCode\":\"" + server.lastSmsCode(mobile) + "\"}");
        CommonUtils.putEncryptedPref(RuntimeEnvironment.getApplication(), "AppAuth", token);
    }

    private static String post(StubServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + StubServer.ACC + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        c.getInputStream().close();
        return c.getHeaderField("hjah");
    }
}
