/*
 * Supplies the single MallApi the app uses. getInstance builds it once from the application
 * context, fills the inherited clients, stores and context, then runs init(). putSetting and
 * saveCache are overridden to hand the base work to the AndroidAnnotations BackgroundExecutor, so
 * callers such as getHotKeys return without waiting for the write to finish.
 */
package com.sylanex.app.mall.api2;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

public final class MallApiInstance extends MallApi {
    /**
     * Holds the application context captured by the constructor; initInstance copies it into the
     * inherited fields.
     */
    private Context rootContext;

    private MallApiInstance(Context context) {
        rootContext = context;
    }

    public static MallApiInstance getInstance(Context context) {
        if (instance == null) {
            // Construction runs with no OnViewChangedNotifier set, and the previous notifier is
            // put back afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            // Passing the application context means the long-lived singleton never keeps the
            // caller's own context.
            instance = new MallApiInstance(context.getApplicationContext());
            instance.initInstance();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private static MallApiInstance instance;

    private void initInstance() {
        httpClient = SharedApiClient.getInstance(rootContext);
        restErrorHandler = PreferenceStore.getInstance(rootContext);
        memoryStore = AppMemoryStore.getInstance(rootContext);
        context = rootContext;
        accountApi = new AccountRestClient(rootContext);
        contentApi = new ContentRestClient(rootContext);
        productApi = new ProductRestClient(rootContext);
        // Called only after every inherited field above has been assigned.
        init();
    }

    // Runs the base implementation on a background thread.
    @Override
    protected void putSetting(final String key, final Object value) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("BaseBusiness", 0, "") {
            @Override
            public void execute() {
                try {
                    MallApiInstance.super.putSetting(key, value);
                } catch (Throwable e) {
                    // A failure inside the task goes to the default uncaught handler. Once
                    // AppContext has installed AppCrashHandler, that handler writes the crash log
                    // and kills the process.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Runs the base implementation on a background thread.
    @Override
    protected void saveCache(final String key, final Object value, final int expiresMinutes) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("BaseBusiness", 0, "") {
            @Override
            public void execute() {
                try {
                    MallApiInstance.super.saveCache(key, value, expiresMinutes);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
