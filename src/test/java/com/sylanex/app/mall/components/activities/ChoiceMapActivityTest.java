/*
 * Checks where a tap on a product's merchant address leads, depending on which map apps are
 * installed. Two installed apps open the chooser, one app opens its directions at once, and none
 * gives a toast. Installed apps are faked through Robolectric's package manager shadow. The Before
 * hook gives the app's geocoder hook a fixed coordinate, and After clears it so the stub does not
 * carry into later tests.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocoderHook;
import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.components.MallScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

@Config(qualifiers = MallScreens.TALL)
public class ChoiceMapActivityTest extends AppTest {

    /**
     * Every geocoder lookup returns one address at 31.19, 121.437. These become lat and lon in the
     * navigation URIs, printed with six decimals as 31.190000 and 121.437000.
     */
    @Before
    public void merchantAddressIsKnown() {
        Address place = new Address(Locale.CHINA);
        place.setLatitude(31.19);
        place.setLongitude(121.437);
        Geocoder geocoder = new Geocoder(RuntimeEnvironment.getApplication());
        shadowOf(geocoder).setFromLocation(Collections.singletonList(place));
        GeocoderHook.use(geocoder);
    }

    @After
    public void forgetGeocoder() {
        GeocoderHook.use(null);
    }

    /**
     * Registers a bare package so the app sees that map app as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void chosenMapAppNavigatesToTheMerchant() throws Exception {
        install("com.autonavi.minimap");
        install("com.baidu.BaiduMap");
        ProductDetailActivity_ detail = ProductDetailActivityTest.open(1101);
        detail.addressLayout.performClick();
        Intent choice = shadowOf(detail).getNextStartedActivity();
        final ChoiceMapActivity_ chooser = Robolectric.buildActivity(ChoiceMapActivity_.class, choice).setup().get();
        ListView apps = chooser.listView;
        // With both apps installed, position 1 of the chooser is the AMap entry.
        assertEquals("高德地图", apps.getAdapter().getItem(1));
        apps.performItemClick(null, 1, 1);
        // The navigation intent is started asynchronously, so the test waits until one is queued
        // before taking it.
        await(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent navigation = shadowOf(chooser).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        // The URI carries the URL-encoded merchant address as poiname, followed by the geocoded
        // coordinates.
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("androidamap://viewMap?sourceApplication=SylaNex&poiname=" + URLEncoder.encode("上海市徐汇区漕溪北路1号", "UTF-8") + "&lat=31.190000&lon=121.437000"));
    }

    @Test
    public void singleMapAppOpensItsRouteDirectly() throws Exception {
        install("com.baidu.BaiduMap");
        final ProductDetailActivity_ detail = ProductDetailActivityTest.open(1101);
        detail.addressLayout.performClick();
        // With only one map app there is no chooser: the product page itself starts that app's
        // directions, asynchronously.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("baidumap://map/direction?destination=latlng:31.190000,121.437000"));
    }

    @Test
    public void withoutAMapAppTheUserIsAskedToInstallOne() throws Exception {
        ProductDetailActivity_ detail = ProductDetailActivityTest.open(1101);
        detail.addressLayout.performClick();
        // With no map app installed, the only result is a toast asking the user to install one.
        assertEquals("请先安装地图应用", ShadowToast.getTextOfLatestToast());
    }
}
