/*
 * Opens the enrolment list of a party activity published by the seed user. It goes through
 * MinePartyActivitiesActivity_ opened with createOrParticipates(2), scrolls to the activity by
 * title, and taps its look-enrol button. One test checks a list with a single sign-up; the other
 * checks an activity nobody has joined.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.RuntimeEnvironment;

public class RegistrationActivityTest extends AppTest {

    private RegistrationActivity_ openFromPublished(String title) throws Exception {
        MallFlows.login("13800000001", null, server);
        MinePartyActivitiesActivity_ mine = Robolectric.buildActivity(MinePartyActivitiesActivity_.class,
                MinePartyActivitiesActivity_.intent(RuntimeEnvironment.getApplication()).createOrParticipates(2).get()).setup().get();
        // Waits for a known title first, so the list has loaded before it is scrolled to the
        // requested title.
        MinePartyActivitiesActivityTest.await(mine, "周末草坪音乐派对");
        View item = Screen.item(Screen.scrollTo((RecyclerView) mine.findViewById(R.id.recyclerview_content), title));
        while (item.findViewById(R.id.layout_look_enroll) == null) item = (View) item.getParent();
        item.findViewById(R.id.layout_look_enroll).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(RegistrationActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity_.class, next).setup().get();
    }

    @Test
    public void viewEnrolListsWhoSignedUp() throws Exception {
        RegistrationActivity_ page = openFromPublished("周末草坪音乐派对");
        // The one sign-up must show the enrolled user's name and mobile "13800000002", and the
        // count label must read "1".
        assertNotNull(MinePartyActivitiesActivityTest.await(page, "小雨"));
        assertNotNull(Screen.withText(page.getWindow().getDecorView(), "13800000002"));
        assertEquals("1", ((TextView) page.findViewById(R.id.textview_enroll_count)).getText().toString());
    }

    @Test
    public void nobodySignedUpShowsThePlaceholder() throws Exception {
        RegistrationActivity_ page = openFromPublished("亲子徒步");
        // With no sign-ups, the page shows the party_activities_no_one_yet_enroll placeholder
        // text.
        assertNotNull(MinePartyActivitiesActivityTest.await(page, page.getString(R.string.party_activities_no_one_yet_enroll)));
        // It also hides layout_title.
        assertEquals(View.GONE, page.findViewById(R.id.layout_title).getVisibility());
    }
}
