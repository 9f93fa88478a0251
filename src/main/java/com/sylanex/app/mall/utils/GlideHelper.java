package com.sylanex.app.mall.utils;

import android.content.Context;

import com.bumptech.glide.e_2;

public final class GlideHelper {
    /**
     * The cast throws ClassCastException unless the returned manager is an AppRequestManager.
     */
    public static AppRequestManager getRequestManager(Context context) {
        return (AppRequestManager) e_2.b(context);
    }
}
