/*
 * Checks the intro screen's two ways to the home screen: the skip text, which also finishes the
 * intro, and the next button, which shows only while the last of four pages is current.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jude.rollviewpager.RollPagerView;
import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BootPageActivityTest extends AppTest {

    // The launcher's skip text opens the home screen and leaves the intro.
    @Test
    public void skipOpensHomeAndFinishes() throws Exception {
        BootPageActivity_ boot = Robolectric.setupActivity(BootPageActivity_.class);
        boot.findViewById(R.id.textview_tonext).performClick();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    // Four pages; the next button shows on the last page only and leads home too.
    @Test
    public void nextButtonOnLastPageOnly() throws Exception {
        BootPageActivity_ boot = Robolectric.setupActivity(BootPageActivity_.class);
        RollPagerView pager = boot.findViewById(R.id.rollpageview_images);
        View next = boot.findViewById(R.id.button_tonext);
        // Pages are numbered 0 to 3, so page 3 is the last.
        assertEquals(4, pager.getViewPager().getAdapter().getCount());
        // On the first page the button starts hidden.
        await(() -> next.getVisibility() == View.GONE);
        // Jumps without smooth scrolling; page 2, the one before last, still keeps the button
        // gone.
        pager.getViewPager().setCurrentItem(2, false);
        await(() -> next.getVisibility() == View.GONE);
        pager.getViewPager().setCurrentItem(3, false);
        await(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        assertEquals(HomeActivity_.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
    }
}
