/*
 * Moves AliPayHelper's blocking payV2 call off the caller's thread. Control runs from pay to this
 * payWithOrder, then to the base payWithOrder inside a BackgroundExecutor task. That base method
 * calls handleResult by virtual dispatch, which lands in this override. The override posts the
 * base handleResult, and with it the callback, to the UI thread.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import java.util.Map;

public final class AsyncAliPayHelper extends AliPayHelper {
    private Context context;
    private AsyncAliPayHelper(Context context){
        this.context = context;
        init();
    }

    /**
     * A new helper per call keeps each payment's activity and callback apart.
     */
    public static AsyncAliPayHelper getInstance(Context context) {
        return new AsyncAliPayHelper(context);
    }

    private void init() {

    }

    // runs the payment on a background thread
    @Override
    protected void payWithOrder(final String order) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAliPayHelper.super.payWithOrder(order);
                } catch (Throwable e) {
                    // If the SDK call throws, the error goes to the default uncaught handler and
                    // the callback is not called.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // delivers the result on the UI thread
    @Override
    protected void handleResult(final Map<String, String> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncAliPayHelper.super.handleResult(result);
            }
        }, 0L);
    }
}
