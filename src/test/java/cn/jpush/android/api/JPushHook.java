package cn.jpush.android.api;

/** Test helper: reads the alias the JPush stand-in was given. */
public class JPushHook {
    public static String alias() {
        return JPushInterface.alias;
    }
}
