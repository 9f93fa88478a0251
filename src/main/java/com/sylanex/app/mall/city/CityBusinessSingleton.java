/*
 * Provides the single CityBusiness used across the app, which CaseBusinessSingleton also uses. It
 * is built on the application context with every inherited dependency wired in. Setting and cache
 * writes, and the city fetch started by saveCityName, run as background tasks, so callers return
 * immediately. The fetch signals completion through the EventBus message posted inside fetchCity.
 * Throwables raised in those tasks are passed to the default uncaught exception handler.
 */
package com.sylanex.app.mall.city;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityBusinessSingleton extends CityBusiness {
    private static CityBusinessSingleton instance = null;

    private Context rootContext;

    private CityBusinessSingleton(Context context){
        rootContext = context;
    }

    public static CityBusinessSingleton getInstance(Context context){
        if(instance == null){
            // The current view-change notifier is cleared during construction and restored
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // Only the application context is kept, so the static instance never holds an
            // Activity.
            instance = new CityBusinessSingleton(context.getApplicationContext());

            instance.initCityBusiness();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initCityBusiness(){
        httpClient = SharedApiClient.getInstance(rootContext);

        restErrorHandler = PreferenceStore.getInstance(rootContext);

        memoryStore = AppMemoryStore.getInstance(rootContext);

        context = rootContext;

        accountApi = new AccountRestClient(rootContext);

        contentApi = new ContentRestClient(rootContext);

        productApi = new ProductRestClient(rootContext);


        // init runs last, once every inherited field is assigned.
        init();
    }

    @Override
    protected void putSetting(final String key, final Object value) {
        // The setting is written later on a background thread with the captured key and value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CityBusinessSingleton.super.putSetting(key, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveCache(final String key, final Object obj, final int seconds) {
        // Deferred like putSetting, so a getCache made straight after may still miss the new
        // entry.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CityBusinessSingleton.super.saveCache(key, obj, seconds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void fetchCityAsync(final String cityName) {
        // Makes setCityName and saveCityName return before the network lookup, so callers learn
        // the result only from the posted event. This task has an empty id, unlike the two write
        // overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CityBusinessSingleton.super.fetchCityAsync(cityName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
