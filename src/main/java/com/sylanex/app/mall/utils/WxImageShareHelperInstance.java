/*
 * Keeps one WxImageShareHelper for the whole process, built on the application context. On the
 * first getInstance call the active OnViewChangedNotifier is set to null around construction and
 * then restored. init fills the inherited imageHelper and context fields that shareImage needs,
 * and later calls ignore their argument.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WxImageShareHelperInstance extends WxImageShareHelper {
    private static WxImageShareHelperInstance instance;
    private Context context24;

    private WxImageShareHelperInstance(Context context){
        context24 = context;
    }

    public static WxImageShareHelperInstance getInstance(Context context) {
        if(instance==null) {
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
            instance = new WxImageShareHelperInstance(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance;
    }

    private void init() {
        imageHelper = AppHelper.getInstance(context24);
        context = context24;
    }
}
