/*
 * Supplies the single StrategyApi the app uses. It is built lazily from the application context,
 * wired with the shared HTTP client, preference store, memory store and the three REST clients,
 * then initialised with init(). Setting and cache writes are pushed onto the BackgroundExecutor,
 * so they finish after the calling method has returned.
 */
package com.sylanex.app.mall.api2;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

public final class StrategyApiInstance extends StrategyApi {
    /**
     * The application context from the constructor; initInstance copies it into every inherited
     * field that needs a context.
     */
    private Context rootContext;

    private StrategyApiInstance(Context context) {
        rootContext = context;
    }

    public static StrategyApiInstance getInstance(Context context) {
        if (instance == null) {
            // The current OnViewChangedNotifier is cleared while the instance is built and
            // restored right after.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            // Only the first call builds the instance; a context passed to a later call is
            // ignored.
            instance = new StrategyApiInstance(context.getApplicationContext());
            instance.initInstance();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private static StrategyApiInstance instance;

    private void initInstance() {
        httpClient = SharedApiClient.getInstance(rootContext);
        restErrorHandler = PreferenceStore.getInstance(rootContext);
        memoryStore = AppMemoryStore.getInstance(rootContext);
        context = rootContext;
        accountApi = new AccountRestClient(rootContext);
        contentApi = new ContentRestClient(rootContext);
        productApi = new ProductRestClient(rootContext);
        // init() runs last, once the clients and stores above are all assigned.
        init();
    }

    // Runs the base implementation on a background thread.
    @Override
    protected void putSetting(final String key, final Object value) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("BaseBusiness", 0, "") {
            @Override
            public void execute() {
                try {
                    StrategyApiInstance.super.putSetting(key, value);
                } catch (Throwable e) {
                    // The exception is forwarded to the default uncaught handler; under
                    // AppCrashHandler that logs it and ends the process.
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
                    StrategyApiInstance.super.saveCache(key, value, expiresMinutes);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
