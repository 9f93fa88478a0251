/*
 * Provides the one CrashHandler the app uses, created lazily from the application context.
 * attachContext copies that context into the inherited field that handleException passes to
 * device-info collection.
 */
package com.sylanex.app.mall.appsys;

import android.content.Context;

public final class AppCrashHandler extends CrashHandler {

    private static AppCrashHandler instance;

    private Context rootContext;

    private AppCrashHandler(Context context) {
        rootContext = context;
    }

    private void attachContext() {
        context = rootContext;
    }

    public static AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            // The OnViewChangedNotifier is cleared during construction and restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppCrashHandler(context.getApplicationContext());
            instance.attachContext();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }
}
