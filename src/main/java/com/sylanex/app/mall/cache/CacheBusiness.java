/*
 * Lazily builds one process-wide CacheBusiness on the application context and fills the base class
 * fields with the shared HTTP client, the preference store, the memory store and three REST
 * clients, then calls init. It also moves putSetting and saveCache onto AndroidAnnotations'
 * BackgroundExecutor, so callers return before the encrypted preference or database write happens.
 * Any failure in those tasks goes to the default uncaught-exception handler.
 */
package com.sylanex.app.mall.cache;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheBusiness extends BaseBusiness {
    private static CacheBusiness instance;

    private CacheBusiness(Context context) {
        appContext = context;
    }

    public static CacheBusiness getInstance(Context context) {
        if (instance == null) {
            // Construction runs with no view-change notifier installed; the earlier notifier is
            // put back once injection is done.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);

            // Keeps the application context rather than the caller's, so the singleton holds no
            // reference to a shorter-lived context such as an Activity.
            instance = new CacheBusiness(context.getApplicationContext());
            instance.injectDependencies();

            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    /**
     * Set only by the constructor; injectDependencies builds every dependency from it.
     */
    private Context appContext;

    private void injectDependencies() {
        httpClient = com.sylanex.app.mall.api3.SharedApiClient.getInstance(appContext);
        restErrorHandler = PreferenceStore.getInstance(appContext);
        memoryStore = AppMemoryStore.getInstance(appContext);
        context = appContext;
        accountApi = new AccountRestClient(appContext);
        contentApi = new ContentRestClient(appContext);
        productApi = new ProductRestClient(appContext);

        // init() must run last, because it hands restErrorHandler to the three clients assigned above
        // and creates openHelpers.
        init();
    }

    // Runs the write on the background executor
    @Override
    protected void putSetting(final String key, final Object value) {
        // Queued with zero delay; the base implementation then runs on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CacheBusiness.super.putSetting(key, value);
                } catch (Throwable e) {
                    // Errors are passed on by hand to the default handler, so a failure on the
                    // worker thread is reported.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Runs the write on the background executor
    @Override
    protected void saveCache(final String key, final Object value, final int seconds) {
        // Since the write runs later, a getCache call made right after this may still see the old
        // row or none at all.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CacheBusiness.super.saveCache(key, value, seconds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
