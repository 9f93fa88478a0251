// Stand-in for JPush's JPushInterface (cn.jpush.android.api), written from the app's calls, not
// from the library maker's code. There is no push service here: it keeps what it was told (the
// alias in the package-private field alias, null when none) and logs it. Pushes reach the app
// the way JPush would deliver them: as broadcasts to its receiver, sent by whoever plays the
// service (a test).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    static boolean debugMode;
    static boolean initialized;
    static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        Log.i(TAG, "init");
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i(TAG, "setAlias " + sequence + " " + newAlias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        Log.i(TAG, "deleteAlias " + sequence);
    }
}
