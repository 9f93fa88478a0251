package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.fragments.CaseListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CaseListActivityTest extends AppTest {

    @Test
    public void sceneTapListsItsCasesAndOpensOne() throws Exception {
        Intent start = CaseListActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication()).setSecondId(2).get();
        final CaseListActivity_ act = Robolectric.buildActivity(CaseListActivity_.class, start).setup().get();
        await(() -> act.fragments.size() == 4 && ((ViewPager) act.findViewById(R.id.viewpager_cases)).getCurrentItem() == 2);
        final CaseListFragment page = act.fragments.get(2);
        await(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.listview_data)).getAdapter() != null
                && ((ListView) page.getView().findViewById(R.id.listview_data)).getAdapter().getCount() == 1);
        ListView list = page.getView().findViewById(R.id.listview_data);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("粉色气球婚礼", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(CaseDetailActivity_.class.getName(), detail.getComponent().getClassName());
    }
}
