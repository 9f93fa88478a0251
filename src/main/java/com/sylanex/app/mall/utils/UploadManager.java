/*
 * Holds one lazily created uploader bound to the application context, so uploads share one Gson
 * instance. Construction clears and then restores the view-change notifier, and init does nothing.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

public final class UploadManager extends FileUploader {
    private Context context;

    private static UploadManager instance;
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new UploadManager(context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private UploadManager(Context context) {
        this.context = context;
    }

    private void init() {

    }
}
