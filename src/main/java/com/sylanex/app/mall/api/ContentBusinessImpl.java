/*
 * Keeps a single ContentBusiness. getInstance creates it lazily with the application context, and
 * init_ assigns the API client, stores and three REST clients held in BaseBusiness before init()
 * runs. Setting writes and cache saves are moved onto a background task through the two overrides.
 * The private constructor makes getInstance the only path that leaves the object initialised.
 */
package com.sylanex.app.mall.api;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentBusinessImpl extends ContentBusiness {

    private static ContentBusinessImpl instance;
    private Context appContext;

    private ContentBusinessImpl(Context context) {
        appContext = context;
    }

    /**
     * The object is built once, and the context given on later calls goes unused.
     * replaceNotifier(null) clears the current OnViewChangedNotifier for the duration of
     * construction, and the saved one is restored after init_.
     */
    public static ContentBusinessImpl getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier onSubThreadPoint = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Only the application context is retained, so the long-lived static reference does
            // not pin the caller's context.
            instance = new ContentBusinessImpl(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(onSubThreadPoint);
        }
        return instance;
    }

    /**
     * All fields are set before init() so the BaseBusiness hook can use them.
     */
    private void init_() {
        httpClient = SharedApiClient.getInstance(appContext);
        restErrorHandler = PreferenceStore.getInstance(appContext);
        memoryStore = AppMemoryStore.getInstance(appContext);
        context = appContext;
        accountApi = new AccountRestClient(appContext);
        contentApi = new ContentRestClient(appContext);
        productApi = new ProductRestClient(appContext);
        init();
    }

    @Override
    protected void putSetting(final String key, final Object value) {
        // putSetting returns immediately while the inherited write runs on a BackgroundExecutor
        // task with no delay. Until that task runs, a read may see the old value. A Throwable
        // raised in the task is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContentBusinessImpl.super.putSetting(key, (Object) value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveCache(final String key, final Object value, final int expiry) {
        // saveCache is queued the same way, and key, value and expiry are captured for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContentBusinessImpl.super.saveCache(key, value, expiry);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
