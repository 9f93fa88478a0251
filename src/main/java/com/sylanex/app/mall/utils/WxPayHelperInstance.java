/*
 * Supplies a fresh WxPayHelper on each getInstance call. pay takes its context from its own
 * argument.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

public final class WxPayHelperInstance extends WxPayHelper {

    private Context context;
    private WxPayHelperInstance(Context context){
        this.context = context;
        init();
    }

    public static WxPayHelperInstance getInstance(Context context) {
        return new WxPayHelperInstance(context);
    }

    private void init() {

    }
}
