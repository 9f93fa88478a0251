/*
 * Maintains the single InvitationBusiness. getInstance constructs it once from the application
 * context, and init_ fills the client and store fields inherited from BaseBusiness before calling
 * init(). The putSetting and saveCache overrides hand the inherited work to a background task. The
 * constructor is private, so getInstance is the only place an initialised object is produced.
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

public final class InvitationBusinessImpl extends InvitationBusiness {

    private static InvitationBusinessImpl instance;
    private Context appContext;

    private InvitationBusinessImpl(Context context) {
        appContext = context;
    }

    /**
     * Construction happens only while instance is null, and afterwards the context argument has no
     * effect. The current OnViewChangedNotifier is set aside with replaceNotifier(null) during
     * construction and restored at the end.
     */
    public static InvitationBusinessImpl getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier onSubThreadPoint = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // The application context is stored so the static instance never holds a narrower
            // context passed by a caller.
            instance = new InvitationBusinessImpl(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(onSubThreadPoint);
        }
        return instance;
    }

    /**
     * init() is called after every inherited field is assigned so it runs against a fully wired
     * object.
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
        // The inherited putSetting is executed on a BackgroundExecutor task with zero delay, so
        // the caller returns before the setting is stored. Any Throwable in the task is reported
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    InvitationBusinessImpl.super.putSetting(key, (Object) value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveCache(final String key, final Object value, final int expiry) {
        // The cache write is deferred identically, with key, value and expiry held as finals for
        // the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    InvitationBusinessImpl.super.saveCache(key, value, expiry);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
