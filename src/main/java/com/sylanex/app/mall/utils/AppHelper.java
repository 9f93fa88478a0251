/*
 * Keeps one process-wide instance, built on the application context the first time it is asked
 * for; the bitmap helpers it offers are inherited from BitmapUtils, and init() runs once right
 * after construction.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

public final class AppHelper extends BitmapUtils {
    private static AppHelper instance;
    private Context context;

    private AppHelper(Context context) {
        this.context = context;
    }

    private void init() {
    }

    // Lazily creates the application-wide instance.
    public static AppHelper getInstance(Context context) {
        if (instance == null) {
            // The current view-change notifier is set to null while the instance is built and
            // restored afterwards, so building the singleton is not tied to any view being set up
            // at that moment.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new AppHelper(context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }
}
