/*
 * Keeps one CacheHelper for the whole application: getInstance builds it from the application
 * context on the first call and returns that same object on every later call.
 */
package com.sylanex.app.mall.utils.helper;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The application-wide CacheHelper, shared by every business bean.
 */
public final class PreferenceStore extends CacheHelper {
    /**
     * A static non-final field of the class's own type, so AppTest's cleanup resets it to null
     * between tests.
     */
    private static PreferenceStore instance;
    private Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    // Lazily creates the application-wide instance.
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Construction runs with no OnViewChangedNotifier active, and the previous one is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new PreferenceStore(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
