/*
 * Hosts the strategy feed fragment in a bare BaseActivity, waits for its two articles, lays out
 * the list and taps the first one, then checks that this opens the web view screen with the
 * article's link and its share entity.
 */
package com.sylanex.app.mall.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.entities.ShareEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StrategyFragmentTest extends AppTest {
    /** No screen hosts the strategy feed, so the test hosts it directly. */
    public static class Host extends BaseActivity {
    }

    @Test
    public void feedListsArticlesAndOpensOneWithItsShare() throws Exception {
        final Host host = Robolectric.setupActivity(Host.class);
        final StrategyFragment feed = StrategyFragment_.builder().build();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        final RecyclerView list = feed.getView().findViewById(R.id.recycleview_strategy);
        await(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView binds no view holders before it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition(0) would return null; the 1080×1920
        // bounds leave room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.partymall.example/article/901", web.getStringExtra("url"));
        assertEquals("五步搞定生日派对", ((ShareEntity) web.getSerializableExtra("shareEntity")).content);
    }
}
