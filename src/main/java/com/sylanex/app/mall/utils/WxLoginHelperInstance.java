/*
 * Gives one process-wide WxLoginHelper on the application context. The first getInstance call
 * builds it with the active OnViewChangedNotifier cleared and then restored. init supplies the
 * AppMemoryStore that loginWithWeChat writes the auth state into, so stateStore is set before any
 * login.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WxLoginHelperInstance extends WxLoginHelper {

    private static WxLoginHelperInstance instance;
    private Context context23;

    private WxLoginHelperInstance(Context context){
        context23 = context;
    }

    public static WxLoginHelperInstance getInstance(Context context) {
        if(instance==null) {
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
            instance = new WxLoginHelperInstance(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance;
    }

    private void init() {
        stateStore = AppMemoryStore.getInstance(context23);
        context = context23;
    }
}
