/*
 * Keeps one process-wide CaseBusiness built on the application context and wires every inherited
 * dependency, including the city lookup that getCases needs. putSetting and saveCache are
 * overridden to move the base write onto a BackgroundExecutor task, so the caller returns before
 * the value is stored and a read made straight afterwards may not see it yet. Any throwable raised
 * inside such a task is handed to the default uncaught exception handler.
 */
package com.sylanex.app.mall.api2;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseBusinessSingleton extends CaseBusiness {
    private static CaseBusinessSingleton instance = null;

    private Context rootContext;

    private CaseBusinessSingleton(Context context){
        rootContext = context;
    }

    public static CaseBusinessSingleton getInstance(Context context){
        if(instance == null){
            // The library's current view-change notifier is cleared while the instance is built
            // and restored afterwards, so construction leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // The application context is stored instead of the caller's, so an Activity passed in
            // is not held by the static instance.
            instance = new CaseBusinessSingleton(context.getApplicationContext());
            instance.initCaseBusiness();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    protected void putSetting(final String key, final Object value) {
        // The key and value are captured now, and the base write runs later on a background
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CaseBusinessSingleton.super.putSetting(key, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void initCaseBusiness(){
        httpClient = SharedApiClient.getInstance(rootContext);

        restErrorHandler = PreferenceStore.getInstance(rootContext);

        memoryStore = AppMemoryStore.getInstance(rootContext);

        // Shares the single city instance, so getCases uses the same current city as the rest of
        // the app.
        cityBusiness = CityBusinessSingleton.getInstance(rootContext);

        context = rootContext;

        accountApi = new AccountRestClient(rootContext);

        contentApi = new ContentRestClient(rootContext);

        productApi = new ProductRestClient(rootContext);

        // Called last, so it runs only after every inherited field above has been assigned.
        init();
    }

    @Override
    protected void saveCache(final String key, final Object obj, final int seconds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CaseBusinessSingleton.super.saveCache(key, obj, seconds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
