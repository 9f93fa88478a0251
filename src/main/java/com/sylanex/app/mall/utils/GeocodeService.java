/*
 * Keeps one GeocodeHelper for the process, bound to the application context. The constructor only
 * stores the context in context25; attachContext() then copies it into the inherited context
 * field. geocodeAddress needs that field, so it works only after getInstance has run both steps.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

public final class GeocodeService extends GeocodeHelper {
    private static GeocodeService instance;
    private Context context25;

    private GeocodeService(Context context25) {
        this.context25 = context25;
    }

    // Lazily creates the application-wide instance.
    public static GeocodeService getInstance(Context context) {
        if (instance == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new GeocodeService(context.getApplicationContext());
            instance.attachContext();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void attachContext() {
        this.context=context25;
    }
}
