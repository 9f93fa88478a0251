package com.sylanex.app.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylanex.app.mall.appsys.AppConfig;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Base of the app tests: each test gets a fresh stub server (from stubs/seed.json) with the app
 * pointed at it, and starts without the app singletons and bus subscribers of an earlier test
 * (Robolectric makes a new Application per test, but the app's statics would keep the old one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // background work of an earlier test may have built singletons after it ended
        forgetApp();
        server = new StubServer(0);
        AppConfig.serverUrl = server.url();
        AppConfig.serverPublicKey = server.publicKey();
    }

    @After
    public void stopServer() throws Exception {
        settle();
        server.stop();
        AppConfig.serverUrl = null;
        AppConfig.serverPublicKey = null;
        forgetApp();
    }

    private static void forgetApp() throws Exception {
        forgetSingletons(new File("target/classes"), "");
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Lets the app's background tasks of this test end and runs what they post to the main thread,
     * so that none of it runs in the next test's setup, before Robolectric has its application.
     */
    private static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long end = System.currentTimeMillis() + 3000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    private static void forgetSingletons(File dir, String pkg) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                forgetSingletons(f, pkg + name + ".");
            } else if (name.endsWith(".class") && pkg.startsWith("com.sylanex.")) {
                Class<?> c = Class.forName(pkg + name.substring(0, name.length() - 6), false, AppTest.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
