/*
 * Tests of the party activity form, which is started directly. Both picker kinds, region and time,
 * are dialogs whose confirm view is found by its "submit" tag in the dialog's decor view. The
 * first test fills the region and then opens the detail editor and toggles bold. The second checks
 * that a start time at or after the end time is refused.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PartyActivitiesActivityTest extends AppTest {

    @Test
    public void formPicksTheRegionAndOpensTheDetailEditor() throws Exception {
        // nothing in the program starts this form: it is started directly
        PartyActivitiesActivity_ form = Robolectric.buildActivity(PartyActivitiesActivity_.class).setup().get();
        // regionPicker is filled asynchronously, and tapping the address row earlier would find no
        // picker to show.
        await(() -> form.regionPicker != null);
        form.findViewById(R.id.layout_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the picker's default selection; the address text is then expected to begin with
        // 上海, and a tag is set on the same view.
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        String address = ((TextView) form.findViewById(R.id.textview_address)).getText().toString();
        assertEquals(true, address.startsWith("上海"));
        assertNotNull(form.findViewById(R.id.textview_address).getTag());

        form.findViewById(R.id.layout_party_activity).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        // The party row must start the detail editor, which is then built from that same intent.
        assertEquals(ActivitiesDetialActivity_.class.getName(), next.getComponent().getClassName());
        ActivitiesDetialActivity_ detail = Robolectric.buildActivity(ActivitiesDetialActivity_.class, next).setup().get();
        View bold = detail.findViewById(R.id.imageview_edit_bold);
        // One tap on bold sets the view's tag to "bold" and paints its background with the
        // gray_CCCCCC color.
        bold.performClick();
        assertEquals("bold", bold.getTag());
        assertEquals(detail.getResources().getColor(R.color.gray_CCCCCC), ((ColorDrawable) bold.getBackground()).getColor());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        PartyActivitiesActivity_ form = Robolectric.buildActivity(PartyActivitiesActivity_.class).setup().get();
        // The end time is set first, from the picker's default.
        form.findViewById(R.id.layout_end_time).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        String end = ((TextView) form.findViewById(R.id.textview_end_time)).getText().toString();
        form.findViewById(R.id.layout_start_time).performClick();
        // Confirming the start picker's default after that must be refused: start stays empty, the
        // start-after-end toast shows, and the end text is unchanged.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("", ((TextView) form.findViewById(R.id.textview_start_time)).getText().toString());
        assertEquals(form.getString(R.string.party_activities_starttime_greater_than_endtime), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(end, ((TextView) form.findViewById(R.id.textview_end_time)).getText().toString());
    }
}
