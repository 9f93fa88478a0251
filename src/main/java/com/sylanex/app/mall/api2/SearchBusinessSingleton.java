/*
 * Creates the process-wide SearchBusiness on first request from the application context and wires
 * the inherited fields it needs. Among them is context, which saveSearchHistory and
 * getSearchHistory pass to the encrypted preference helpers. putSetting and saveCache are replaced
 * by versions that queue the base write on BackgroundExecutor and forward any throwable to the
 * default uncaught exception handler. The search history methods write through CommonUtils
 * directly and are not deferred.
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

public final class SearchBusinessSingleton extends SearchBusiness {
    private static SearchBusinessSingleton instance = null;

    private Context rootContext;

    private SearchBusinessSingleton(Context context){
        rootContext = context;
    }

    public static SearchBusinessSingleton getInstance(Context context){
        if(instance == null){
            // The view-change notifier is emptied while the instance is built and restored
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // Storing the application context keeps the static instance from holding on to
            // whichever Activity called first.
            instance = new SearchBusinessSingleton(context.getApplicationContext());
            instance.initSearchBusiness();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    protected void putSetting(final String key, final Object value) {
        // Runs the base write later on a background thread with the captured key and value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchBusinessSingleton.super.putSetting(key, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void initSearchBusiness(){
        httpClient = SharedApiClient.getInstance(rootContext);

        restErrorHandler = PreferenceStore.getInstance(rootContext);

        memoryStore = AppMemoryStore.getInstance(rootContext);

        // saveSearchHistory and getSearchHistory both need this context.
        context = rootContext;

        accountApi = new AccountRestClient(rootContext);

        contentApi = new ContentRestClient(rootContext);

        productApi = new ProductRestClient(rootContext);

        // Called last, once every inherited field is assigned.
        init();
    }

    @Override
    protected void saveCache(final String key, final Object obj, final int seconds) {
        // The cache entry is written asynchronously, so it may not be readable until the task has
        // run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchBusinessSingleton.super.saveCache(key, obj, seconds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
