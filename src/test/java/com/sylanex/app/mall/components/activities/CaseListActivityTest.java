/*
 * Tests the case screens against the stub server. It covers the case list opened on a given scene
 * and a tap on one of its cases, and the case detail's title, loading animation, merchant call and
 * header saving. Screens are started from their generated intent builders. The tests then wait on
 * what the loaded data puts on screen, and inspect the started intents, the main looper's queue,
 * toasts and the picture folder.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.fragments.CaseListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class CaseListActivityTest extends AppTest {

    @Test
    public void sceneTapListsItsCasesAndOpensOne() throws Exception {
        Intent start = CaseListActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication()).setSecondId(2).get();
        final CaseListActivity_ act = Robolectric.buildActivity(CaseListActivity_.class, start).setup().get();
        // Scene id 2 opens the pager on page 2 of the four case pages; both are awaited since the
        // pages and the position are set after loading.
        await(() -> act.fragments.size() == 4 && ((ViewPager) act.findViewById(R.id.viewpager_cases)).getCurrentItem() == 2);
        final CaseListFragment page = act.fragments.get(2);
        await(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.listview_data)).getAdapter() != null
                && ((ListView) page.getView().findViewById(R.id.listview_data)).getAdapter().getCount() == 1);
        ListView list = page.getView().findViewById(R.id.listview_data);
        // Builds a fresh row from the adapter rather than using a laid out child, which is enough
        // to read its title and to pass to performItemClick.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("粉色气球婚礼", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(CaseDetailActivity_.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void caseDetailLoadingAnimationStopsOnceTheCaseIsShown() throws Exception {
        Intent start = CaseDetailActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).setCaseId(801).get();
        final CaseDetailActivity_ act = Robolectric.buildActivity(CaseDetailActivity_.class, start).setup().get();
        await(() -> "星空主题生日会".equals(((TextView) act.findViewById(R.id.textview_title)).getText().toString()));
        // the dismissed dialog's frame loop still has its next frame posted, and posts no more after it
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A non-zero next task time means something is still queued on the main looper; after a
        // simulated second the queue is empty, which the test reads as Duration.ZERO.
        assertNotEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }

    @Test
    public void caseDetailCallsTheMerchantAndLongPressSavesTheHeaderToTheGallery() throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Granted so the save sheet can write to external storage.
        app.grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = CaseDetailActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).setCaseId(801).get();
        final CaseDetailActivity_ act = Robolectric.buildActivity(CaseDetailActivity_.class, start).setup().get();
        await(() -> "星空主题生日会".equals(((TextView) act.findViewById(R.id.textview_title)).getText().toString()));
        assertEquals("星空轰趴馆", ((TextView) act.findViewById(R.id.textview_merchantname)).getText().toString());
        act.findViewById(R.id.button_contactmerchant).performClick();
        Intent dial = shadowOf(act).getNextStartedActivity();
        // Contacting the merchant opens the dialer with the number, not a direct call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000003", dial.getData().toString());

        act.findViewById(R.id.imageview_header).performLongClick();
        Intent save = shadowOf(act).getNextStartedActivity();
        final SavePictureActivity_ sheet = Robolectric.buildActivity(SavePictureActivity_.class, save).setup().get();
        // Folder the saved header picture is expected in; it is listed only after the success
        // toast.
        final java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        sheet.findViewById(R.id.button_save_picture).performClick();
        await(() -> sheet.getString(R.string.save_yes).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        java.io.File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        // Decoding the file shows a real image was written, at the width checked here.
        assertEquals(160, android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }
}
