/*
 * Checks that a device location drives the content home. Location permission and a last-known GPS
 * fix are planted on the shadows, the home activity is built, and any LocationService_ it started
 * is run by hand. The category pager then holds three titled pages, and the city name is shown.
 * The header's city and search taps open their screens with the expected extras.
 */
package com.sylanex.app.mall.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.components.activities.CityPickerActivity_;
import com.sylanex.app.mall.components.activities.HomeActivity_;
import com.sylanex.app.mall.components.activities.KeywordSearchActivity_;
import com.sylanex.app.mall.components.services.LocationService_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContentHomeFragmentTest extends AppTest {

    @Test
    public void locationBuildsCategoryTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        // The fix is set as the GPS provider's last known location before the activity is built,
        // so it is already there whenever the app asks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        final HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        Intent service;
        // Robolectric records started services without running them, so the queue is drained. Only
        // LocationService_ is created and given one start command (flags 0, startId 1), and other
        // services are skipped.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (LocationService_.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(LocationService_.class, service).create().startCommand(0, 1);
            }
        }
        final ViewPager pager = home.findViewById(R.id.viewpager_categories);
        // The wait needs both a non-null adapter and a count above zero, because the pages come
        // from a load that finishes later than setup.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        // The nearby page comes first, followed by the two categories.
        assertEquals("附近", pager.getAdapter().getPageTitle(0));
        assertEquals("上海", ((TextView) home.findViewById(R.id.textview_city)).getText().toString());
        assertEquals("派对", pager.getAdapter().getPageTitle(1));
        assertEquals("户外", pager.getAdapter().getPageTitle(2));
        // The indicator also has to show the category title, not just the pager's adapter.
        assertNotNull(Screen.withText(home.findViewById(R.id.magicIndicator), "户外"));

        home.findViewById(R.id.layout_leftcontainer).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(CityPickerActivity_.class.getName(), picker.getComponent().getClassName());
        // The city tap passes OpenSource 1, and the search tap passes openMode 3.
        assertEquals(1, picker.getIntExtra("OpenSource", 0));
        home.findViewById(R.id.linearlayout_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(KeywordSearchActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals(3, search.getIntExtra("openMode", 0));
    }
}
