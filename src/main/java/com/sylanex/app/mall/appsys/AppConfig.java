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
}
