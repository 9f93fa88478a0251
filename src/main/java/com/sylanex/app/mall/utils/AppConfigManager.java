/*
 * Lazily creates one shared instance bound to the application context and, in init, copies that
 * context into the inherited appContext field.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

public final class AppConfigManager extends SoundPlayer {
    private Context context;

    private static AppConfigManager instance;
    public static AppConfigManager getInstance(Context ctx) {
        if (instance == null) {
            // The view-change notifier is cleared while the instance is built and initialised, and
            // the previous one is restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            // Only the application context is kept, so the long-lived singleton never holds the
            // caller's activity.
            instance = new AppConfigManager(ctx.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private AppConfigManager(Context context) {
        this.context = context;
    }

    private void init() {
        appContext = context;
    }
}
