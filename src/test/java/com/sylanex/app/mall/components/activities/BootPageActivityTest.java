package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BootPageActivityTest extends AppTest {

    @Test
    public void skipOpensHomeAndFinishes() throws Exception {
        BootPageActivity_ boot = Robolectric.setupActivity(BootPageActivity_.class);
        boot.findViewById(R.id.textview_tonext).performClick();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }
}
