/*
 * Keeps one process-wide HttpApiClient built from the application context; getInstance creates it
 * on first use and returns the same object afterwards.
 */
package com.sylanex.app.mall.api3;

import android.content.Context;

public final class SharedApiClient extends HttpApiClient {

    private Context appContext;

    private SharedApiClient(Context context) {
        appContext = context;
    }

    private static SharedApiClient instance;

    public static SharedApiClient getInstance(Context context) {
        if (instance == null) {
            // The active view-change notifier is swapped for null while the instance is built and
            // restored afterwards, so construction attaches nothing to a caller's notifier.
            org.androidannotations.api.view.OnViewChangedNotifier contextBackup = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            // Storing the application context keeps the singleton from holding an Activity; the
            // context passed on later calls is ignored.
            instance = new SharedApiClient(context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(contextBackup);
        }
        return instance;
    }

    private void init() {

    }
}
