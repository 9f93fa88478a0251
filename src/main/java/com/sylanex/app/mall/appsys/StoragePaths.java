/*
 * Fixed paths under the external storage root, computed once at class load. Each ends in the
 * separator, so a file name appends directly, as CrashHandler does with logDir.
 */
package com.sylanex.app.mall.appsys;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static final String rootDir = Environment.getExternalStorageDirectory() + File.separator + "com.sylanex.app.mall" + File.separator;
    public static final String picsDir = rootDir + "pics" + File.separator;
    public static final String logDir = rootDir + "log" + File.separator;
    public static final String apksDir = rootDir + "apks" + File.separator;
    public static final String tempDir = rootDir + "temp" + File.separator;
}
