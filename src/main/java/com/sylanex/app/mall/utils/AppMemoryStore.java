/*
 * Gives the app one shared in-memory key-value store, inherited from MemoryStore, created on first
 * request.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

public final class AppMemoryStore extends MemoryStore {
    private static AppMemoryStore instance;
    private Context context;

    private AppMemoryStore(Context context) {
        this.context = context;
    }

    // Lazily creates the application-wide instance.
    public static AppMemoryStore getInstance(Context context) {
        if (instance == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            // The application context is kept instead of the caller's, so the long-lived singleton
            // does not hold on to the activity that first asked for it.
            instance = new AppMemoryStore(context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
