/*
 * Tests the profile tab, the home screen's fifth navigation item. The mine helper finds the
 * MineFragment among the home's fragments, or returns null when none is there. The cases cover: a
 * logged-in user's name, points, coupon count and sign-in tile; a coupon link that opens a signed
 * page only when the server's token signature verifies against AppConfig.serverPublicKey; and a
 * logged-out user whose taps all open login.
 */
package com.sylanex.app.mall.components.fragments;

import com.sylanex.app.mall.components.activities.MallFlows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.appsys.AppConfig;
import com.sylanex.app.mall.components.activities.AccountSettingActivity_;
import com.sylanex.app.mall.components.activities.HomeActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MineFragmentTest extends AppTest {

    /**
     * The helper returns the first MineFragment found, and null when the tab's fragment has not
     * been added yet.
     */
    private static MineFragment mine(HomeActivity_ home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        return null;
    }

    @Test
    public void mineTabShowsUserAndTilesAndOpensAccountSettings() throws Exception {
        MallFlows.login("13800000001", "123456", null);
        final HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        home.findViewById(R.id.navigation_five).performClick();
        await(() -> home.findViewById(R.id.textview_name) != null
                && "派对达人".equals(((TextView) home.findViewById(R.id.textview_name)).getText().toString()));
        // Each tile's value is searched inside that tile's own view, so the same text elsewhere
        // cannot match.
        assertNotNull(Screen.withText(home.findViewById(R.id.signintegral_integral), "500"));
        assertNotNull(Screen.withText(home.findViewById(R.id.signintegral_coupon), "1张"));
        assertNotNull(Screen.withText(home.findViewById(R.id.signintegral_sign), "未签到"));
        home.findViewById(R.id.layout_settings).performClick();
        assertEquals(AccountSettingActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedPageOpensWithDeviceAndTokenButNotWhenTheSignatureFails() throws Exception {
        MallFlows.login("13800000001", "123456", null);
        final HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        home.findViewById(R.id.navigation_five).performClick();
        // The coupon tap does nothing until the settings (with its link) have loaded in the background.
        await(() -> home.findViewById(R.id.textview_name) != null && mine(home).settingEntity != null);
        // Starts recorded while the tab loaded are cleared, so the later null check sees only what
        // the coupon tap starts.
        shadowOf(home).clearNextStartedActivities();
        // with the key written in the app, the server's signature does not verify: nothing opens
        AppConfig.serverPublicKey = null;
        home.findViewById(R.id.signintegral_coupon).performClick();
        // The server recording a token signature shows the tap's request reached it. The sleep and
        // the looper idle then give the reply time to be handled on the main thread before the
        // test checks that nothing opened.
        await(() -> server.lastTokenSignature() != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(172, server.lastTokenSignature().length());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the server's own public key set, the same tap now verifies and opens the coupon
        // page, which is checked as a signed page.
        AppConfig.serverPublicKey = server.publicKey();
        home.findViewById(R.id.signintegral_coupon).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        MallFlows.assertSignedPage(shadowOf(home).getNextStartedActivity(), "https://m.mall.example/coupons");
    }

    @Test
    public void loggedOutActionsOpenLogin() throws Exception {
        final HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        home.findViewById(R.id.navigation_five).performClick();
        await(() -> home.findViewById(R.id.layout_settings) != null);
        Application app = RuntimeEnvironment.getApplication();
        // Starts are cleared before each tap, and the application shadow is read, so each check
        // sees only the login start caused by that one tap.
        for (int id : new int[]{R.id.layout_settings, R.id.iconTextVerticalView_myOrderToPay, R.id.layout_commoninformation}) {
            shadowOf(app).clearNextStartedActivities();
            home.findViewById(id).performClick();
            assertEquals(LoginActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
