/*
 * Checks the favourites list in three states, using a local await that waits for a view with the
 * given text anywhere under an activity's decor view and returns it. A logged-in user with
 * favourites sees their cards without the owner actions. A logged-out user sees a login prompt
 * plus recommendations that open in the web view. A user with no favourites sees an empty notice
 * and then recommendations.
 */
package com.sylanex.app.mall.components.fragments;

import com.sylanex.app.mall.components.activities.MallFlows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.components.activities.CollectionActivity_;
import com.sylanex.app.mall.components.activities.HomeActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectionFragmentTest extends AppTest {

    /**
     * The search covers the whole decor view, so text inside fragments and lists counts. After the
     * wait, the view is looked up a second time, which returns the first match.
     */
    private static View await(final Activity page, final String text) throws Exception {
        final View root = page.getWindow().getDecorView();
        await(() -> Screen.withText(root, text) != null);
        return Screen.withText(root, text);
    }

    @Test
    public void favouritesTabListsTheUsersFavourites() throws Exception {
        MallFlows.login("13800000002", null, server);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Favourites sit on the home screen's third navigation tab.
        home.findViewById(R.id.navigation_three).performClick();
        View card = Screen.item(await(home, "周末草坪音乐派对"));
        // the owner actions belong to "my published parties" only
        for (String action : new String[]{"分享", "编辑", "查看报名"}) {
            // Each action label is looked up only inside the card, so the same word elsewhere on
            // screen does not fail the check.
            assertNull(action, Screen.withText(card, action));
        }
    }

    @Test
    public void loggedOutUserGetsRecommendationsAndTheLoginButton() throws Exception {
        CollectionActivity_ page = Robolectric.buildActivity(CollectionActivity_.class).setup().get();
        // The login button is looked up in the prompt's parent, so a login button elsewhere on the
        // screen cannot match.
        View prompt = await(page, page.getString(R.string.login_sync_party));
        ((View) prompt.getParent()).findViewById(R.id.button_login).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        ((RecyclerView) page.findViewById(R.id.recyclerView_collection)).scrollToPosition(1);
        // Scrolling to position 1 first lets the recommendation row be laid out before its text is
        // searched. Tapping it opens WebViewActivity_ with the event URL as the url extra.
        Screen.item(await(page, "亲子徒步")).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.partymall.example/event/E1002", next.getStringExtra("url"));
    }

    @Test
    public void userWithoutFavouritesIsToldSoAndGetsRecommendations() throws Exception {
        // This account has no favourites, so the empty-notice string is expected instead of cards.
        MallFlows.login("13800000001", null, server);
        CollectionActivity_ page = Robolectric.buildActivity(CollectionActivity_.class).setup().get();
        assertNotNull(await(page, page.getString(R.string.no_collection_party)));
        ((RecyclerView) page.findViewById(R.id.recyclerView_collection)).scrollToPosition(1);
        assertNotNull(await(page, "亲子徒步"));
    }
}
