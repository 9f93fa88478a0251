package cn.jpush.android.api;

/** Test helper: reads what the JPush stand-in was told. */
public class JPushHook {
    public static boolean initialized() {
        return JPushInterface.initialized;
    }

    public static String alias() {
        return JPushInterface.alias;
    }
}
