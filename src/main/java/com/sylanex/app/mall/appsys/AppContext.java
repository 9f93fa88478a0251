/*
 * Application entry point. On create it installs the crash handler, sets up Baidu statistics with
 * the app channel, starts JPush and then publishes the application context for static access.
 */
package com.sylanex.app.mall.appsys;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.sylanex.app.mall.utils.CommonUtils;

public class AppContext extends MultiDexApplication {

    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public void onCreate() {
        super.onCreate();
        // The crash handler is installed first, so an uncaught exception from the SDK setup below
        // reaches it.
        AppCrashHandler crashHandler = AppCrashHandler.getInstance(this);
        crashHandler.init(this);
        StatService.setAppChannel(this, CommonUtils.getChannelName(this), false);
        StatService.autoTrace(this, true, false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        appContext = this.getApplicationContext();
    }
}
