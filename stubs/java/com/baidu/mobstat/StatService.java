// Stand-in for Baidu Mobile Stat's StatService (com.baidu.mobstat), written from the app's calls,
// not from the library maker's code. There is no statistics service here: each call is logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        Log.d(TAG, "setAppChannel " + channel);
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
        Log.d(TAG, "autoTrace " + autoTrace + " " + autoTraceWebView);
    }
}
