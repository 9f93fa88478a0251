/*
 * Holds the one CommentBusiness the app uses. getInstance creates it lazily from the application
 * context. init_ then wires the shared API client, the stores and the three REST clients into
 * fields inherited from BaseBusiness before init() runs. putSetting and saveCache are redirected
 * to a background task. With a private constructor, getInstance is the only way to get an object
 * whose fields are set.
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

public final class CommentBusinessImpl extends CommentBusiness {

    private static CommentBusinessImpl instance;
    private Context appContext;

    private CommentBusinessImpl(Context context) {
        appContext = context;
    }

    /**
     * Later calls return the existing object and ignore their context argument. During
     * construction, replaceNotifier(null) removes the current OnViewChangedNotifier, and the
     * second call puts it back.
     */
    public static CommentBusinessImpl getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier onSubThreadPoint = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // The application context is kept instead of the argument, so the static field never
            // pins a shorter-lived context.
            instance = new CommentBusinessImpl(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(onSubThreadPoint);
        }
        return instance;
    }

    /**
     * Every assignment here targets a BaseBusiness field, and init() comes last so it finds them
     * set.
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
        // The base putSetting runs later on a BackgroundExecutor task with no delay, so this
        // method returns before the write happens. A Throwable thrown there is passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentBusinessImpl.super.putSetting(key, (Object) value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void saveCache(final String key, final Object value, final int expiry) {
        // saveCache is deferred the same way, with key, value and expiry captured for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentBusinessImpl.super.saveCache(key, value, expiry);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
