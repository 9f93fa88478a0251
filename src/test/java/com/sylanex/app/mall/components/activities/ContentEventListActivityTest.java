/*
 * Opens the content event list for a keyword search and waits for the first result row. It checks
 * that row's title and that the card shows none of the owner-only actions. It then taps the card
 * and checks which screen was started and with what extras. Every check reads from the generated
 * activity and from the shadow's queue of started intents.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContentEventListActivityTest extends AppTest {

    @Test
    public void keywordResultsOpenTheEventPage() throws Exception {
        Intent start = ContentEventListActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication()).withKeywords("草坪").get();
        ContentEventListActivity_ list = Robolectric.buildActivity(ContentEventListActivity_.class, start).setup().get();
        final RecyclerView recycler = list.findViewById(R.id.recyclerview_content);
        // The adapter count can turn positive before the row's view holder exists, so the wait
        // covers both before position 0 is read.
        await(() -> recycler.getAdapter().getItemCount() > 0 && recycler.findViewHolderForAdapterPosition(0) != null);
        TextView title = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_title);
        assertEquals("周末草坪音乐派对", title.getText().toString());
        // the owner actions belong to "my published parties" only
        View card = recycler.findViewHolderForAdapterPosition(0).itemView;
        for (String action : new String[]{"分享", "编辑", "查看报名"}) {
            // The action text is also the failure message, so a failing run names the action that
            // was found on the card.
            assertNull(action, Screen.withText(card, action));
        }
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_root).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.partymall.example/event/E1001", next.getStringExtra("url"));
        assertEquals("E1001", next.getStringExtra("eventId"));
        // False is the default here, so this passes only when the extra is present and set to
        // true.
        assertEquals(true, next.getBooleanExtra("isOpenScreenManager", false));
    }
}
