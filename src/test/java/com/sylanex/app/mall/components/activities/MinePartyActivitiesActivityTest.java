/*
 * Tests the "my parties" list screen for events a user joined and events a user created, including
 * drafts. Each test logs a seed user in by SMS code through MallFlows, then opens the screen with
 * a `createOrParticipates` value. Value 1 gives the joined list and value 2 the created one, which
 * can hold drafts. The tests then wait for items to render and check their owner actions, the
 * state filter chips, the permission request on edit and the share sheet. One test reaches the
 * list the way the web release page does, by invoking the page's JavaScript bridge.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.entities.ShareEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

public class MinePartyActivitiesActivityTest extends AppTest {

    /**
     * Polls until some view under the window shows the text, then looks it up again to return it,
     * because the polling condition can only report true or false.
     */
    static View await(final Activity page, final String text) throws Exception {
        final View root = page.getWindow().getDecorView();
        await(() -> Screen.withText(root, text) != null);
        return Screen.withText(root, text);
    }

    private static MinePartyActivitiesActivity_ start(Intent intent) {
        return Robolectric.buildActivity(MinePartyActivitiesActivity_.class, intent).setup().get();
    }

    @Test
    public void participatedTabListsTheEventsTheUserJoined() throws Exception {
        // This user has joined the music party but not the hiking event, so only the first should
        // appear.
        MallFlows.login("13800000002", null, server);
        // as MineFragment.openMineParty starts it
        MinePartyActivitiesActivity_ page = start(MinePartyActivitiesActivity_.intent(RuntimeEnvironment.getApplication()).createOrParticipates(1).get());
        await(page, "周末草坪音乐派对");
        assertNull(Screen.withText(page.getWindow().getDecorView(), "亲子徒步"));
    }

    @Test
    public void pageSavingADraftOpensThePublishedTabWithTheDrafts() throws Exception {
        MallFlows.login("13800000001", null, server);
        // Opens the party release web page as the app would, with the header and right container
        // mode set.
        WebViewActivity_ release = Robolectric.buildActivity(WebViewActivity_.class, WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .rightContainerMode(1).isHeaderVisibility(true).url("https://m.partymall.example/lend/release/party?id=null").get()).setup().get();
        WebView web = release.findViewById(R.id.wv_web);
        // The page's JavaScript interface is registered under "_dsbridge". The test fetches it
        // from the WebView shadow so the page's own call can be simulated without running any
        // script.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets the reflective call through even if the bridge's class isn't public.
        call.setAccessible(true);
        // This simulates the page calling "goBack" with data "draft", after a draft has been
        // saved.
        call.invoke(bridge, "goBack", "{\"data\":\"draft\"}");
        // The test peeks rather than takes here, so the started intent is still there for the next
        // line to read.
        await(() -> shadowOf(release).peekNextStartedActivity() != null);
        Intent next = shadowOf(release).getNextStartedActivity();
        assertEquals(MinePartyActivitiesActivity_.class.getName(), next.getComponent().getClassName());

        // The list is started with exactly the intent the web page built, so the tab it selects
        // comes from that intent.
        MinePartyActivitiesActivity_ page = start(next);
        RecyclerView list = page.findViewById(R.id.recyclerview_content);
        await(page, "周末草坪音乐派对");
        // my parties keep their owner actions: edit on the draft, the sign-ups on the published one
        assertNotNull(Screen.withText(Screen.item(Screen.scrollTo(list, "草稿：年会筹备")), "编辑"));
        // The test scrolls back to the top so the published party's row is bound again after
        // scrolling down to the draft.
        list.scrollToPosition(0);
        assertNotNull(Screen.withText(Screen.item(await(page, "周末草坪音乐派对")), "查看报名"));
        // the "未发布" chip keeps only the unpublished draft
        Screen.item(Screen.scrollTo((RecyclerView) page.findViewById(R.id.recyclerView_activities_state), "未发布")).performClick();
        // Filtering reloads the list, so the test waits until the published party is gone and the
        // draft remains.
        await(() -> Screen.withText(list, "周末草坪音乐派对") == null && Screen.withText(list, "草稿：年会筹备") != null);
        assertNull(Screen.scrollTo(list, "周末草坪音乐派对"));
    }

    @Test
    public void editWithoutStoragePermissionAsksForIt() throws Exception {
        MallFlows.login("13800000001", null, server);
        MinePartyActivitiesActivity_ page = start(MinePartyActivitiesActivity_.intent(RuntimeEnvironment.getApplication()).createOrParticipates(2).get());
        await(page, "周末草坪音乐派对");
        // The test scrolls to the draft row, finds its edit label and clicks the item that holds
        // that label.
        Screen.item(Screen.withText(Screen.item(Screen.scrollTo((RecyclerView) page.findViewById(R.id.recyclerview_content), "草稿：年会筹备")), "编辑")).performClick();
        // Without storage permission granted, edit requests it, and the first permission asked for
        // is external storage write.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void shareOnAPublishedPartyOpensTheShareSheetWithIt() throws Exception {
        MallFlows.login("13800000001", null, server);
        MinePartyActivitiesActivity_ page = start(MinePartyActivitiesActivity_.intent(RuntimeEnvironment.getApplication()).createOrParticipates(2).get());
        View item = Screen.item(await(page, "周末草坪音乐派对"));
        while (item.findViewById(R.id.layout_share) == null) item = (View) item.getParent();
        item.findViewById(R.id.layout_share).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The share intent carries the party as a serializable ShareEntity whose title is the
        // party name.
        assertEquals("周末草坪音乐派对", ((ShareEntity) next.getSerializableExtra("shareEntity")).title);
        ShareActivity_ sheet = Robolectric.buildActivity(ShareActivity_.class, next).setup().get();
        // The share sheet stays open when built from that intent.
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void noJoinedEventsShowsThePlaceholder() throws Exception {
        MallFlows.login("13800000001", null, server);
        MinePartyActivitiesActivity_ page = start(MinePartyActivitiesActivity_.intent(RuntimeEnvironment.getApplication()).createOrParticipates(1).get());
        // This seed user has joined no events, so the joined list shows the placeholder string
        // instead of items.
        assertNotNull(await(page, page.getString(R.string.mine_party_noactivity)));
    }
}
