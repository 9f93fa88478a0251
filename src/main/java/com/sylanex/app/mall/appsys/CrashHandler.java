/*
 * Replaces the thread's default uncaught-exception handler. On a crash it gathers the app version
 * and Build fields into a map, writes them and the full cause chain to a timestamped log file
 * under StoragePaths.logDir, and kills the process. init must be called to install it. The context
 * field must be set beforehand, as AppCrashHandler does, because handling reads it. The map is
 * kept between calls, so its entries are overwritten rather than cleared.
 */
package com.sylanex.app.mall.appsys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.sylanex.app.mall.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was the default before init; it is used only for a null throwable.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    protected Context context;
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    /**
     * Returns false only for a null throwable, and that is the only case passed on to the previous
     * handler; a handled one ends the process.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        if (AppConfig.debug)
            Log.e("error", ex.toString());
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    private String saveCrashLog(Throwable ex) {
        // Without storage write permission nothing is written and null is returned.
        if (!CommonUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
            return null;

        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            buf.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = ex;
        // Prints ex and then each getCause() in turn into one string.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        buf.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // For example crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log; the millisecond count keeps
            // names apart within the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // The file is written only when external storage is mounted.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = StoragePaths.logDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(buf.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

    public void init(Context context) {
        // The previous default is saved before it is replaced, so uncaughtException can delegate
        // to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void collectDeviceInfo(Context ctx) {

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is recorded as the text "null".
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Each declared field of Build is read statically; a field that can't be read is logged
        // and skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    public void uncaughtException(Thread thread, Throwable ex) {

        // A real exception is handled and the process killed. A null with a saved default handler
        // is delegated to that handler. A null with no saved handler also ends in killProcess.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
