/*
 * Sends the broadcast that JPush delivers when a notification is tapped, then checks which screen
 * the app starts. A JSON link extra opens the home screen, which in turn opens the pushed link; an
 * extra that is not JSON starts nothing.
 */
package com.sylanex.app.mall.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.components.activities.HomeActivity_;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class JPushMessageReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent tapNotification(String extra) {
        // The extra carries the push's link as JSON with LinkType, LinkUrl and LoginRequire.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra));
        // Idling the main looper runs the receiver before the test reads what it started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // A tapped push opens the home screen, which opens the pushed link.
    @Test
    public void openedNotificationOpensHomeAndItsLink() {
        Intent home = tapNotification("{\"LinkType\":\"productdetail\",\"LinkUrl\":\"1201\",\"LoginRequire\":false}");
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // Masking out the other flags checks only that NEW_TASK is set, which Android needs when
        // an activity is started from outside an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        // The home screen starts product detail during its own setup, and LinkUrl "1201" becomes
        // the int extra productId 1201.
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals(1201, product.getIntExtra("productId", 0));
    }

    // A push whose extra is no link opens nothing.
    @Test
    public void pushWithoutLinkOpensNothing() {
        assertNull(tapNotification("not json"));
    }
}
