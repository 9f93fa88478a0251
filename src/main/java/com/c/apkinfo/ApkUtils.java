/*
 * Reads the installed package's APK path from the application info and hands that file to
 * ApkParser, so callers get its parsed info or just its channel. A fallback value comes back when
 * there is no path or the parse yields null.
 */
package com.c.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public final class ApkUtils {

    /**
     * 获取渠道
     *
     * @return 成功返回渠道，失败返回null
     */
    public static String getChannel(Context context) {
        return getChannelOrDefault(context, null);
    }

    /**
     * 获取渠道
     *
     * @param defaultValue 默认值
     * @return 成功返回渠道，失败返回defaultValue
     */
    public static String getChannelOrDefault(Context context, String defaultValue) {
        ApkInfo info = parseApkInfo(context);
        // A null parse result gives defaultValue; a non-null result returns its channel as is,
        // even if that channel is null.
        return info == null ? defaultValue : info.getChannel();
    }

    /**
     * 解析apk文件
     */
    public static ApkInfo parseApkInfo(Context context) {
        String path = getSourceDir(context);
        // Null or empty happens when ApplicationInfo is missing or reading it threw.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return ApkParser.parse(new File(path));
    }

    /**
     * 获取apk文件的路径
     */
    private static String getSourceDir(Context context) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (null == applicationInfo) {
                return null;
            }
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable e) {

        }
        // Any Throwable during the lookup is swallowed, leaving sourceDir null.
        return sourceDir;
    }
}
