/*
 * Supplies the single AlbumBusiness instance. getInstance builds it once from the application
 * context, and init_ fills in the clients and stores that BaseBusiness declares before calling
 * init(). The two overridden writers push setting and cache saves onto a background task instead
 * of running them on the calling thread. The constructor is private and init_ is called only from
 * getInstance, so getInstance is the one route to a usable object.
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

public final class AlbumBusinessImpl extends AlbumBusiness {

    private static AlbumBusinessImpl instance;
    private Context appContext;

    private AlbumBusinessImpl(Context context) {
        appContext = context;
    }

    /**
     * The instance is created on the first call only, and later calls ignore the context they
     * pass. While the object is built, the current OnViewChangedNotifier is swapped for null, and
     * it is restored afterwards.
     */
    public static AlbumBusinessImpl getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier onSubThreadPoint = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Storing the application context rather than the argument keeps the static singleton
            // from holding on to a shorter-lived context such as an Activity.
            instance = new AlbumBusinessImpl(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(onSubThreadPoint);
        }
        return instance;
    }

    /**
     * The fields are assigned first and init(), which belongs to BaseBusiness, runs last so it
     * finds them already set.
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
        // Runs the base putSetting on a BackgroundExecutor task with zero delay and returns at
        // once, so a read made right afterwards may not yet see the value. Any Throwable from the
        // write goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlbumBusinessImpl.super.putSetting(key, (Object) value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveCache(final String key, final Object value, final int expiry) {
        // saveCache gets the same hand-off. key, value and expiry are final so the task sees the
        // caller's arguments.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlbumBusinessImpl.super.saveCache(key, value, expiry);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
