package com.sylanex.app.mall.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The application-wide ImageLoader: created lazily on the application context by the first
 * getInstance call, then shared by every screen, adapter and view.
 */
public final class ImageLoaderProvider extends ImageLoader {
    private static ImageLoaderProvider instance;
    private Context rootContext;

    private ImageLoaderProvider(Context context) {
        this.rootContext = context;
    }

    // Lazily creates the application-wide instance.
    public static ImageLoaderProvider getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ImageLoaderProvider(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        context = rootContext;
    }
}
