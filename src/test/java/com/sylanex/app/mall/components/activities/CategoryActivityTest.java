/*
 * Tests the category screen on a tall window against the stub server. Tapping a category opens its
 * product list and a scene opens its case list, each with its id passed as an extra. After the
 * server stops, a new screen still shows the categories from the last answer.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.MallScreens.layout;
import static com.sylanex.app.mall.components.MallScreens.tap;
import static com.sylanex.app.mall.components.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.MallScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = MallScreens.TALL)
public class CategoryActivityTest extends AppTest {

    @Test
    public void categoryAndSceneOpenTheirLists() throws Exception {
        final CategoryActivity_ category = Robolectric.setupActivity(CategoryActivity_.class);
        await(() -> text(layout(category), "气球") != null);
        tap(text(layout(category), "气球"));
        Intent next = shadowOf(category).getNextStartedActivity();
        assertEquals(ProductListActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("categoryId", 0));

        category.findViewById(R.id.layout_scene).performClick();
        final GridView scenes = category.findViewById(R.id.gridview_categoryscenc);
        await(() -> scenes.getAdapter() != null);
        // No row view is passed; the scene grid's click handler is driven by position alone.
        scenes.performItemClick(null, 1, 1);
        next = shadowOf(category).getNextStartedActivity();
        assertEquals(CaseListActivity_.class.getName(), next.getComponent().getClassName());
        // The extra is read under its key exactly as spelled, secendId.
        assertEquals(2, next.getIntExtra("secendId", 0));
    }

    @Test
    public void failedAnswerShowsTheLastCategories() throws Exception {
        final CategoryActivity_ first = Robolectric.setupActivity(CategoryActivity_.class);
        await(() -> text(layout(first), "气球") != null);
        // The first screen's loaded answer is what the second one, with no server, falls back to.
        server.stop();
        final CategoryActivity_ again = Robolectric.setupActivity(CategoryActivity_.class);
        await(() -> text(layout(again), "摄影") != null);
    }
}
