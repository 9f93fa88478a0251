/*
 * Provides one process-wide WxShareHelper bound to the application context. The first getInstance
 * call builds it with the active OnViewChangedNotifier set to null and then restored. init then
 * fills the inherited context and imageHelper fields that shareMiniProgram reads.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppWxShareHelper extends WxShareHelper {

    private static AppWxShareHelper instance;
    private Context context22;

    private AppWxShareHelper(Context context){
        context22 = context;
    }

    /**
     * Later calls return the existing instance and ignore their context.
     */
    public static AppWxShareHelper getInstance(Context context) {
        if(instance==null) {
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
            instance = new AppWxShareHelper(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance;
    }

    private void init() {
        imageHelper = AppHelper.getInstance(context22);
        context = context22;
    }
}
