package cn.jpush.android.api;

/** Reads the JPush stand-in's alias (package-private). */
public final class JPushHook {
    public static String alias() {
        return JPushInterface.alias;
    }
}
