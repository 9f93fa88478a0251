/*
 * Tests the mall home list, run with the MallScreens.TALL qualifier. The loaded helper waits until
 * the home ListView exists and has items, then returns MallScreens.layout of the activity. The
 * cases cover: the mall tab with city modules and a banner that opens a product, a banner link
 * that opens login when logged out, a city without a mall offering the picker, an unknown city
 * showing the server's toast, and a stopped server with no network showing a reload button.
 */
package com.sylanex.app.mall.components.fragments;

import static com.sylanex.app.mall.components.MallScreens.layout;
import static com.sylanex.app.mall.components.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.MallScreens;
import com.sylanex.app.mall.components.activities.CityPickerActivity_;
import com.sylanex.app.mall.components.activities.HomeActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.MallActivity_;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;
import com.sylanex.app.mall.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = MallScreens.TALL)
public class HomeFragmentTest extends AppTest {

    private static View loaded(final android.app.Activity activity) throws Exception {
        // The view alone is not enough to proceed: the adapter must also report items, so the
        // checks run on loaded content.
        await(() -> activity.findViewById(R.id.listview_home) != null
                && ((ListView) activity.findViewById(R.id.listview_home)).getAdapter().getCount() > 0);
        return layout(activity);
    }

    @Test
    public void mallTabShowsTheCityModulesAndFollowsABannerLink() throws Exception {
        HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        home.findViewById(R.id.navigation_two).performClick();
        View root = loaded(home);
        assertNotNull(text(root, "上海"));
        assertNotNull(text(root, "热卖推荐"));
        assertNotNull(text(root, "派对气球套装"));
        assertNotNull(text(root, "分类"));
        // The banner view's first child is taken as its inner RecyclerView. Tapping its first item
        // opens product 1201.
        RecyclerView banner = (RecyclerView) ((android.view.ViewGroup) root.findViewById(R.id.mytimerrecyclerview_images)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(1201, next.getIntExtra("productId", 0));
    }

    @Test
    public void loginLinkOpensLoginWhenLoggedOut() throws Exception {
        MallActivity_ mall = Robolectric.setupActivity(MallActivity_.class);
        RecyclerView banner = (RecyclerView) ((android.view.ViewGroup) loaded(mall).findViewById(R.id.mytimerrecyclerview_images)).getChildAt(0);
        // When logged out, the second banner item opens the login screen.
        banner.getChildAt(1).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityWithoutMallOffersTheCityPicker() throws Exception {
        // The city is written to the encrypted preference before the activity is built, so it is
        // in place when the mall starts.
        CommonUtils.putEncryptedPref(RuntimeEnvironment.getApplication(), "SP_City", "杭州");
        final MallActivity_ mall = Robolectric.setupActivity(MallActivity_.class);
        // The unsupported-city view becomes visible only after loading, so the test waits for it
        // before tapping the picker button.
        await(() -> mall.findViewById(R.id.view_city_unsupport).getVisibility() == View.VISIBLE);
        mall.findViewById(R.id.button_pick).performClick();
        assertEquals(CityPickerActivity_.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownCityShowsTheServerMessage() throws Exception {
        CommonUtils.putEncryptedPref(RuntimeEnvironment.getApplication(), "SP_City", "火星");
        Robolectric.setupActivity(MallActivity_.class);
        // The toast text is the message the test server returns for this city.
        await(() -> "暂未开通该城市".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerWithoutNetworkOffersReload() throws Exception {
        // Both the server and the active network are removed before the mall starts, and the test
        // passes once a reload button appears.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final MallActivity_ mall = Robolectric.setupActivity(MallActivity_.class);
        await(() -> mall.findViewById(R.id.btn_reload) != null);
    }
}
