package com.sylanex.app.mall.appsys;

import android.util.Log;

import java.util.Hashtable;

public class AppConfig {
    private static final String logDir = StoragePaths.logDir;
    public static int logLevel = Log.VERBOSE;
    /**
     * When true, CrashHandler.handleException also logs the throwable with Log.e.
     */
    public static boolean debug = true;
    private static boolean cacheEnabled = true;
    private static Hashtable<String, AppConfig> instanceCache = new Hashtable<String, AppConfig>();
    /**
     * Stub server base (e.g. "http://127.0.0.1:18080"); null = use the hard-coded server URLs.
     */
    public static String serverUrl;
    /**
     * The server's RSA public key (X.509, Base64) for RsaUtils; null = the key written in RsaUtils.
     */
    public static String serverPublicKey;

    /** Maps a hard-coded server URL to the stub server when serverUrl is set: "https://host/x" -> serverUrl + "/host/x". */
    public static String serverUrl(String url) {
        return serverUrl == null ? url : serverUrl + "/" + url.substring(url.indexOf("://") + 3);
    }
}
