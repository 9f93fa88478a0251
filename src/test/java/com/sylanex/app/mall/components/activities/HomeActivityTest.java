/*
 * Runs the home screen under Robolectric and covers its tab bar, back-to-exit, new-intent routing,
 * and the version update offer and download. It also covers the permission explanations, the
 * startup ad, the notification prompt, location with the city upload, token rejection, the push
 * alias and the reload on reconnect. The @Before step gives every test mounted storage, the
 * storage and fine-location grants, and leave to install packages, so a test that needs a refusal
 * denies it afterwards. startHome waits for the first dialog, the update offer or a permission
 * explanation, because several tests read that dialog next. runLocationService feeds a fix and a
 * geocoder to the location service the home started, and the @After step removes that geocoder.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushHook;

import com.amap.api.location.LocationHook;
import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api2.HomeBusinessSingleton;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.components.dialog.VersionUpdateDialog;
import com.sylanex.app.mall.components.fragments.CollectionFragment;
import com.sylanex.app.mall.components.fragments.ContentHomeFragment;
import com.sylanex.app.mall.components.fragments.HomeFragment;
import com.sylanex.app.mall.components.fragments.MineFragment;
import com.sylanex.app.mall.components.services.LocationService_;
import com.sylanex.app.mall.components.services.UpdateService_;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import stubserver.ServerPeek;
import stubserver.StubServer;

public class HomeActivityTest extends AppTest {
    /**
     * Set before every test and used for permissions, started services and shared preferences.
     */
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Mounted storage plus the storage grant lead to the update offer; the tests that deny
        // storage get the permission explanation instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void forgetGeocoder() {
        // Resets the geocoder that runLocationService hands to LocationHook, so its Beijing
        // address does not carry into the next test.
        LocationHook.useGeocoder(null);
    }

    private HomeActivity_ startHome(Intent intent) throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        // Whichever dialog the start shows, the test goes on only once it exists.
        await(() -> ShadowDialog.getLatestDialog() != null);
        return home;
    }

    /** The user closes the update offer, so the home goes on to the startup ad. */
    private HomeActivity_ startHomePastUpdate() throws Exception {
        HomeActivity_ home = startHome(null);
        // imageview_no closes the update offer, after which the home is expected to show its ad
        // view.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageview_no).performClick();
        await(() -> home.adView.getVisibility() == View.VISIBLE);
        return home;
    }

    private <T extends Fragment> T fragment(HomeActivity_ home, Class<T> type) {
        // Returns the first fragment of the given type held by the support fragment manager, or
        // null when none matches.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void login() {
        LoginRequestEntity request = new LoginRequestEntity();
        request.Account = "13800000001";
        request.Password = "123456";
        // Asserting Result stops the test at once if the server rejects the seed credentials.
        assertTrue(AccountAsyncBusiness.getInstance(app).login(request).Result);
    }

    /** The device reports a fix in Beijing; the service HomeActivity started runs as Android would run it. */
    private void runLocationService() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
        Geocoder geocoder = new Geocoder(app, Locale.CHINA);
        Address address = new Address(Locale.CHINA);
        address.setLocality("北京市");
        // The geocoder answers any coordinates with a single address whose locality is 北京市.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        LocationHook.useGeocoder(geocoder);
        // The home starts the location service itself, so the test takes that queued start, checks
        // its class, and runs it by hand with flags 0 and start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService_.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService_.class, service).create().startCommand(0, 1);
    }

    // The tab bar switches the four fragments, the add button opens the create hub, back twice leaves.
    @Test
    public void tabsSwitchFragmentsAndBackTwiceLeaves() throws Exception {
        HomeActivity_ home = startHome(null);
        // ContentHomeFragment is the tab shown first; navigation_two brings HomeFragment and
        // navigation_five brings MineFragment, each hiding the tab shown before it.
        assertFalse(fragment(home, ContentHomeFragment.class).isHidden());
        home.findViewById(R.id.navigation_two).performClick();
        await(() -> !fragment(home, HomeFragment.class).isHidden());
        assertTrue(fragment(home, ContentHomeFragment.class).isHidden());
        assertTrue(home.findViewById(R.id.navigation_two).findViewById(R.id.textview_text).isSelected());
        home.findViewById(R.id.navigation_five).performClick();
        await(() -> !fragment(home, MineFragment.class).isHidden());
        assertTrue(fragment(home, HomeFragment.class).isHidden());

        home.findViewById(R.id.layout_add).performClick();
        // A start for result also appears in the plain queue, which is why getNextStartedActivity
        // sees the hub here.
        assertEquals(CreateActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        // The first back press only shows the exit hint and leaves the activity running; the
        // second finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // A running home given a new intent switches to the asked tab (counted as the bottom buttons, 4 = 我的) and opens the link.
    @Test
    public void newIntentSwitchesTabAndOpensLink() throws Exception {
        ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        HomeActivity_ home = controller.get();
        LinkModel link = new LinkModel();
        link.LinkType = "Order";
        link.LinkUrl = "SO2030";
        // The link model travels in the intent made by the generated builder, and HomeTab is added
        // on top as a plain int extra.
        Intent intent = HomeActivity_.newIntentBuilder(app).linkModel(link).get();
        intent.putExtra("HomeTab", 4);
        controller.newIntent(intent);
        await(() -> !fragment(home, MineFragment.class).isHidden());
        assertTrue(home.findViewById(R.id.navigation_five).findViewById(R.id.textview_text).isSelected());
        Intent opened = shadowOf(home).getNextStartedActivity();
        // A link of type Order opens the order detail screen with LinkUrl passed on as orderCode,
        // so SO2030 arrives unchanged.
        assertEquals(OrderDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("SO2030", opened.getStringExtra("orderCode"));

        controller.newIntent(new Intent(app, HomeActivity_.class).putExtra("HomeTab", 3));
        await(() -> !fragment(home, CollectionFragment.class).isHidden());
        assertTrue(fragment(home, MineFragment.class).isHidden());
        // The second intent carries only a tab, so nothing is started; the order detail start was
        // already taken from the queue above.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // A newer version is offered; "upgrade" downloads the server's file and hands it to the installer.
    @Test
    public void upgradeDownloadsApkAndStartsInstall() throws Exception {
        HomeActivity_ home = startHome(null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VersionUpdateDialog);
        // Everything but digits and dots is stripped, so any label text around the version number
        // is dropped before the compare with 9.9.0.
        assertEquals("9.9.0", ((TextView) offer.findViewById(R.id.textview_versionnumber)).getText().toString().replaceAll("[^0-9.]", ""));
        offer.findViewById(R.id.button_ok).performClick();
        Intent update;
        do {
            update = shadowOf(app).getNextStartedService();
        } while (!update.getComponent().getClassName().equals(UpdateService_.class.getName()));
        Robolectric.buildService(UpdateService_.class, update).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // A non-empty file under the app's apks folder shows that the download finished before the
        // installer was started.
        assertTrue(apk.getPath().contains("/com.sylanex.app.mall/apks/"));
        assertTrue(apk.length() > 0);
    }

    // Without the storage permission the app explains first and offers no download.
    @Test
    public void updateWithoutStoragePermissionExplainsFirst() throws Exception {
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        startHome(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With storage denied before start, the first dialog is a ResultDialog carrying the
        // permission statement instead of the update offer.
        assertTrue(dialog instanceof ResultDialog);
        assertEquals(app.getString(R.string.jurisdictionstatement), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    // OK on that explanation asks for the storage permission; granting it brings the update offer.
    @Test
    public void storageExplanationOkAsksAndGrantOffersUpdate() throws Exception {
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity_ home = startHome(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Storage is asked with request code 1000 here, as in the create hub; location further
        // down uses 2000.
        assertEquals(1000, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The grant is recorded on the application before the callback, so any check made after
        // the callback finds storage granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
    }

    // Once the update offer is closed the startup ad shows; a tap on it opens its link.
    @Test
    public void startupAdShowsAndRoutesItsLink() throws Exception {
        HomeActivity_ home = startHomePastUpdate();
        // The seed ad links to a product search, so the tap opens the product list with 气球 as
        // keywords and hides the ad view.
        home.findViewById(R.id.imageview_content).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("气球", opened.getStringExtra("keywords"));
        assertEquals(View.GONE, home.adView.getVisibility());
    }

    // AD_MODEL counts each show of a coded ad and stops it at its ShowTime (3 in the seed).
    @Test
    public void adStopsAfterItsShowTime() {
        HomeBusinessSingleton ads = HomeBusinessSingleton.getInstance(app);
        // Three calls for ad 0 succeed, matching its ShowTime of 3, and the fourth returns null.
        // Ad 1 still returns afterwards, so the count is kept per ad.
        for (int i = 0; i < 3; i++) {
            assertNotNull(ads.getAdvertisement(0));
        }
        assertNull(ads.getAdvertisement(0));
        assertNotNull(ads.getAdvertisement(1));
    }

    // With notifications off, closing the ad asks to turn them on; OK opens the settings.
    @Test
    public void notificationPromptOpensSettings() throws Exception {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeActivity_ home = startHomePastUpdate();
        // In this state, closing the ad with its delete icon is what brings up the notification
        // prompt.
        home.findViewById(R.id.imageview_delete).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.opennotification), ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.button_yes).performClick();
        // OK starts the general settings action, android.settings.SETTINGS, read here from the
        // home's started queue.
        assertEquals("android.settings.SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
    }

    // Home asks for the location permission; once granted, the fix sets the home city and a logged-in user's city is saved on the server.
    @Test
    public void locationSetsCityAndSavesItForTheUser() throws Exception {
        login();
        // The login comes first so the city upload has a user; location is then denied, so the
        // home must ask for it with request code 2000.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity_ home = startHome(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(2000, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(2000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        runLocationService();
        TextView city = home.findViewById(R.id.textview_city);
        // The test expects 北京 on screen while the geocoder's locality is 北京市. The second wait
        // checks that the same value reached the seed user's record on the server.
        await(() -> "北京".equals(city.getText().toString()));
        await(() -> "北京".equals(ServerPeek.userCity(server, "13800000001")));
    }

    // A token the server no longer knows gets a 401 on the city update, and the app drops it.
    @Test
    public void rejectedTokenIsCleared() throws Exception {
        // Nothing logs in here, so the server does not know the token written under AppAuth.
        CommonUtils.putEncryptedPref(app, "AppAuth", "stale-token");
        startHome(null);
        runLocationService();
        await(() -> TextUtils.isEmpty(CommonUtils.getAuthToken(app)));
    }

    // The push alias is the device id while logged in and is deleted on logout.
    @Test
    public void pushAliasFollowsLogin() throws Exception {
        login();
        startHome(null);
        await(() -> CommonUtils.getDeviceId(app).equals(JPushHook.alias()));
        // The token is emptied before the logout event is posted, so the app reads as logged out
        // when it handles the event and removes the alias.
        CommonUtils.putEncryptedPref(app, "AppAuth", "");
        Message2<Object> logout = new Message2<>();
        logout.setEvent(EventType.Event_User_Logout);
        EventBus.getDefault().post(logout);
        await(() -> JPushHook.alias() == null);
    }

    // After a failed mall home load, the reconnect broadcast reloads it.
    @Test
    public void reconnectReloadsFailedHome() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Stopping the server before the mall tab is opened makes the home fragment's first load
        // fail.
        server.stop();
        home.findViewById(R.id.navigation_two).performClick();
        // The load shows a dialog and then closes it, so a dialog that exists but no longer shows
        // marks the end of the failed load.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        ListView list = fragment(home, HomeFragment.class).getView().findViewById(R.id.listview_home);
        // The adapter count includes footer views, so they are subtracted to count real rows; zero
        // means nothing loaded.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The new server takes the old port from the text after the last colon of the old url. A
        // url ending in :8123 gives port 8123, so the app's stored address reaches it again.
        server = new StubServer(Integer.parseInt(server.url().replaceAll(".*:", "")));
        // Only the connectivity broadcast triggers the reload; nothing on the list is clicked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
    }
}
