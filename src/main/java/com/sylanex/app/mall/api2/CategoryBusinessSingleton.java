/*
 * Builds one shared CategoryBusiness on the application context the first time getInstance is
 * called and returns that same object afterwards. initCategoryBusiness fills every inherited
 * collaborator before init runs. putSetting and saveCache hand the real write to a
 * BackgroundExecutor task, so getCategories and getScenes return their list before the stored
 * fallback copy is updated. Any throwable from that write is passed to the default uncaught
 * exception handler.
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

public final class CategoryBusinessSingleton extends CategoryBusiness {
    private static CategoryBusinessSingleton instance = null;

    private Context rootContext;

    private CategoryBusinessSingleton(Context context){
        rootContext = context;
    }

    public static CategoryBusinessSingleton getInstance(Context context){
        if(instance == null){
            // The current view-change notifier is cleared while the instance is constructed and
            // then put back, so building it does not disturb the caller's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // Keeping only the application context stops the static instance from holding a
            // caller's Activity.
            instance = new CategoryBusinessSingleton(context.getApplicationContext());
            instance.initCategoryBusiness();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    protected void putSetting(final String key, final Object value) {
        // Returns at once; the base write happens later on a background thread using the captured
        // key and value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CategoryBusinessSingleton.super.putSetting(key, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void initCategoryBusiness(){
        httpClient = SharedApiClient.getInstance(rootContext);

        restErrorHandler = PreferenceStore.getInstance(rootContext);

        memoryStore = AppMemoryStore.getInstance(rootContext);

        context = rootContext;

        accountApi = new AccountRestClient(rootContext);

        contentApi = new ContentRestClient(rootContext);

        productApi = new ProductRestClient(rootContext);

        // Runs last, with every field above already set.
        init();
    }

    @Override
    protected void saveCache(final String key, final Object obj, final int seconds) {
        // Same deferral as putSetting: the entry and its expiry in seconds are written later, off
        // the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CategoryBusinessSingleton.super.saveCache(key, obj, seconds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
