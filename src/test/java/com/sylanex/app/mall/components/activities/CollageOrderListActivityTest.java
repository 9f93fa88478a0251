/*
 * Checks that a paid group order shows in the group order list and opens its detail. The seed user
 * places and pays a GP-CAKE order, and the order list's first title-bar button leads to the group
 * list. The first row must show the in-progress status and a visible share button. Tapping the row
 * starts the detail screen with the order item as a serializable extra.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CollageOrderItemEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollageOrderListActivityTest extends AppTest {

    @Test
    public void openGroupOrderListedAndOpensItsGroup() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        server.markPaid(MallFlows.order(1201, 1, "GP-CAKE"));
        OrderListActivity_ orders = Robolectric.setupActivity(OrderListActivity_.class);
        ((android.view.ViewGroup) orders.findViewById(R.id.layout_rightcontainer)).getChildAt(0).performClick();
        CollageOrderListActivity_ list = MallFlows.next(orders, CollageOrderListActivity_.class);
        final RecyclerView rv = list.findViewById(R.id.recyclerView_collagelist);
        // Waits for the status view inside the first row, not only for the row itself.
        await(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.textview_collage) != null);
        View row = rv.getChildAt(0);
        assertEquals("拼团中", ((TextView) row.findViewById(R.id.textview_collage)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.button_share).getVisibility());

        row.findViewById(R.id.layout_root).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CollageDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The extra carries SKU 1201, the product the group was started for.
        assertEquals(1201, ((CollageOrderItemEntity) detail.getSerializableExtra("orderItemEntity")).SkuId);
    }
}
