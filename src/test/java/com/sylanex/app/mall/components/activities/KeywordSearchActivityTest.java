/*
 * Tests the keyword search screen in each open mode: typing words and pressing Enter either starts
 * a list screen with them or returns them as the result. Each search is recorded in a history that
 * later openings of the same mode show. The shared `open` and `search` helpers build a fully
 * set-up screen and simulate the Enter key, so each test reads as open, search, then check the
 * started intent, the result or the history tags.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class KeywordSearchActivityTest extends AppTest {

    private static KeywordSearchActivity_ open(int mode) {
        // The builder puts the open mode into the start intent, and `setup()` runs the screen
        // through create, start and resume so its views are ready.
        Intent start = KeywordSearchActivity_.builder(RuntimeEnvironment.getApplication()).setOpenMode(mode).get();
        return Robolectric.buildActivity(KeywordSearchActivity_.class, start).setup().get();
    }

    private static void search(KeywordSearchActivity_ page, String words) {
        EditText input = page.findViewById(R.id.edittext_keywords);
        input.setText(words);
        // Only an ACTION_DOWN Enter event is sent, which is enough to trigger the search.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void productSearchShowsHotWordsOpensResultsAndKeepsHistory() throws Exception {
        KeywordSearchActivity_ page = open(1);
        TagFlowLayout hot = page.findViewById(R.id.tagflowlayout_searchwords);
        // The hot words load asynchronously, so the test waits until three tags have been laid out
        // before checking for one of them.
        await(() -> hot.getChildCount() == 3);
        assertNotNull(Screen.withText(hot, "生日蛋糕"));
        search(page, "气球");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductListActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("气球", next.getStringExtra("keywords"));
        // Mode 1 finishes the search screen after starting the product list, unlike mode 3.
        assertTrue(page.isFinishing());

        KeywordSearchActivity_ again = open(1);
        // A fresh mode 1 screen shows the previous search as a history tag.
        assertNotNull(Screen.withText(again.findViewById(R.id.tagflowlayout_tags), "气球"));
    }

    @Test
    public void eachModeHandsTheWordsOnAndKeepsItsOwnHistory() throws Exception {
        KeywordSearchActivity_ events = open(3);
        search(events, "草坪");
        Intent next = shadowOf(events).getNextStartedActivity();
        assertEquals(ContentEventListActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("草坪", next.getStringExtra("keywords"));
        // Mode 3 keeps the search screen open underneath the event list it starts.
        assertFalse(events.isFinishing());

        KeywordSearchActivity_ cases = open(2);
        search(cases, "星空");
        assertEquals(Activity.RESULT_OK, shadowOf(cases).getResultCode());
        // In mode 2 the words come back under "Keywords", with a capital K, not the "keywords"
        // extra used when starting a screen.
        assertEquals("星空", shadowOf(cases).getResultIntent().getStringExtra("Keywords"));
        assertNotNull(Screen.withText(open(2).findViewById(R.id.tagflowlayout_tags), "星空"));
        // The history is kept per mode: the word searched in mode 2 does not appear in mode 1.
        assertNull(Screen.withText(open(1).findViewById(R.id.tagflowlayout_tags), "星空"));
    }

    @Test
    public void emptyWordsAreReturnedButNotRemembered() throws Exception {
        KeywordSearchActivity_ page = open(0);
        search(page, "");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("", shadowOf(page).getResultIntent().getStringExtra("Keywords"));
        // The empty search is still returned, but the history stays empty, so the no-history text
        // is visible.
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.textview_nohistory).getVisibility());
    }

    @Test
    public void trashIconClearsTheHistory() throws Exception {
        search(open(1), "气球");
        KeywordSearchActivity_ page = open(1);
        page.findViewById(R.id.imageview_delete).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.textview_nohistory).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tagflowlayout_tags).getVisibility());
        // After clearing, a mode 3 screen also shows the no-history text.
        assertEquals(View.VISIBLE, open(3).findViewById(R.id.textview_nohistory).getVisibility());
    }
}
