/*
 * Loads the Robolectric application, reads a string resource and inflates a layout, so a broken
 * manifest, application class or generated R fails this single test.
 */
package com.sylanex.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.appsys.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own wiring: manifest, application class, resources and R meet under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {

    @Test
    public void manifestApplicationAndResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.sylanex.app.mall", app.getPackageName());
        // Robolectric creates the application class named in the manifest, so this confirms that
        // class is AppContext.
        assertTrue(app instanceof AppContext);
        assertEquals("商城", app.getString(R.string.appName));
        // Inflating with no parent checks that dialog_message resolves and contains the tv_ok
        // view.
        View dialog = LayoutInflater.from(app).inflate(R.layout.dialog_message, null);
        assertNotNull((TextView) dialog.findViewById(R.id.tv_ok));
    }
}
