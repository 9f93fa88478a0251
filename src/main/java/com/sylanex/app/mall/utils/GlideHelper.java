/*
 * Returns Glide's request manager for the context, cast to AppRequestManager.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static AppRequestManager getRequestManager(Context context) {
        return (AppRequestManager) Glide.with(context);
    }
}
