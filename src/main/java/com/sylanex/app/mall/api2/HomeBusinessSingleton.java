/*
 * Keeps a single HomeBusiness for the whole process, created on first use from the application
 * context. initHomeBusiness assigns the HTTP client, error handler, memory store, context and the
 * three REST clients, then calls init. Cache and setting writes are deferred to background tasks,
 * so getHome returns its fresh response before the one-hour cache entry exists. A second getHome
 * call for the same city in that gap goes to the server again.
 */
package com.sylanex.app.mall.api2;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeBusinessSingleton extends HomeBusiness {
    private static HomeBusinessSingleton instance = null;

    private Context rootContext;

    private HomeBusinessSingleton(Context context){
        rootContext = context;
    }

    public static HomeBusinessSingleton getInstance(Context context){
        if(instance == null){
            // The notifier is swapped out during construction and restored afterwards, leaving the
            // caller's notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // The application context outlives any single screen, so the static field holds no
            // Activity.
            instance = new HomeBusinessSingleton(context.getApplicationContext());
            instance.initHomeBusiness();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    protected void putSetting(final String key, final Object value) {
        // The setting is written later by a background task; the caller continues at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeBusinessSingleton.super.putSetting(key, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void initHomeBusiness(){
        httpClient = SharedApiClient.getInstance(rootContext);

        restErrorHandler = PreferenceStore.getInstance(rootContext);

        memoryStore = AppMemoryStore.getInstance(rootContext);

        context = rootContext;

        accountApi = new AccountRestClient(rootContext);

        contentApi = new ContentRestClient(rootContext);

        productApi = new ProductRestClient(rootContext);

        // init comes last so it sees every inherited field already assigned.
        init();
    }

    @Override
    protected void saveCache(final String key, final Object obj, final int seconds) {
        // The cache entry and its lifetime in seconds are stored later on a background thread; a
        // throwable is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeBusinessSingleton.super.saveCache(key, obj, seconds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
