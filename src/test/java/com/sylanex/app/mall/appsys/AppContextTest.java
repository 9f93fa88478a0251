package com.sylanex.app.mall.appsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.sylanex.app.mall.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

public class AppContextTest extends AppTest {

    /** Crash files under the app's log folder that hold this message (the folder may hold older ones). */
    private static int crashLogsWith(String message, String also) throws Exception {
        int n = 0;
        File[] logs = new File(StoragePaths.logDir).listFiles();
        for (File log : logs == null ? new File[0] : logs) {
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            if (text.contains(message) && text.contains(also) && log.getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log")) {
                n++;
            }
        }
        return n;
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static void crash(String message) throws Exception {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    // The process start installs the crash handler, gives statistics the default channel and starts push.
    @Test
    public void startInstallsCrashHandlerChannelAndPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getAppContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashHandler);
        assertTrue(logged("JPushInterface", "init"));
        assertTrue(logged("StatService", "setAppChannel Sylanex"));
    }

    // An uncaught exception is written with the device info to a crash file under the log folder.
    @Test
    public void uncaughtExceptionWritesCrashLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        crash("boom-j12");
        assertEquals(1, crashLogsWith("IllegalStateException: boom-j12", "versionCode=1"));
    }

    // After the crash is handled the process ends, instead of living on with a dead thread.
    @Test
    public void uncaughtExceptionEndsTheProcess() throws Exception {
        crash("boom-end");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // Without the storage permission nothing is written.
    @Test
    public void crashWithoutStoragePermissionWritesNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        crash("boom-denied");
        assertEquals(0, crashLogsWith("boom-denied", ""));
    }
}
