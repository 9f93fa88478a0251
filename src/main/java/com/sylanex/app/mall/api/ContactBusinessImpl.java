/*
 * Provides the shared ContactBusiness. getInstance builds it on first use with the application
 * context. init_ sets the API client, stores and REST clients that BaseBusiness declares and then
 * calls init(). putSetting and saveCache are overridden to run the inherited versions off the
 * calling thread. Because the constructor is private and init_ runs only inside getInstance,
 * objects should always be obtained there.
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

public final class ContactBusinessImpl extends ContactBusiness {

    private static ContactBusinessImpl instance;
    private Context appContext;

    private ContactBusinessImpl(Context context) {
        appContext = context;
    }

    /**
     * Only the first call constructs anything, and the context given on later calls is ignored.
     * The active OnViewChangedNotifier is replaced with null around construction and reinstated
     * once init_ finishes.
     */
    public static ContactBusinessImpl getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier onSubThreadPoint = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // getApplicationContext means the singleton keeps the process-wide context, not
            // whatever component called first.
            instance = new ContactBusinessImpl(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(onSubThreadPoint);
        }
        return instance;
    }

    /**
     * The inherited fields must be filled before init(), the last call, which is defined in
     * BaseBusiness.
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
        // The real write is queued as a BackgroundExecutor task with zero delay, so the caller
        // continues before it runs and an immediate read may miss it. Errors thrown inside the
        // task reach the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactBusinessImpl.super.putSetting(key, (Object) value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveCache(final String key, final Object value, final int expiry) {
        // The cache save follows the same pattern, with all three arguments captured as finals for
        // the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactBusinessImpl.super.saveCache(key, value, expiry);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
