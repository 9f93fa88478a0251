/*
 * Follows a two-item cart from checkout through the confirmation screen to payment. After commit,
 * a LoadingDialog must be showing. The payment screen must then open with the code of the only
 * pending order.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.next;
import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.entities.account.OrderListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ConfirmationOrderActivityTest extends AppTest {

    @Test
    public void commitPlacesTheOrderAndOpensPayment() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        MallFlows.addToCart(1101, 2);
        final CheckOutActivity_ c = Robolectric.setupActivity(CheckOutActivity_.class);
        await(() -> text(c, R.id.textview_onlinepay).equals("￥87.80") && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        c.findViewById(R.id.button_commit).performClick();
        final ConfirmationOrderActivity_ confirm = next(c, ConfirmationOrderActivity_.class);

        // Counts the dialogs shown so far, so the check below can see exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        confirm.findViewById(R.id.button_commit).performClick();
        // A busy dialog covers the screen while the order is placed, so a second tap can't place it twice.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        // Payment only starts after the order call returns, so the test waits for it.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        PayTypeActivity_ pay = next(confirm, PayTypeActivity_.class);
        List<OrderListEntity> orders = AsyncBusiness.getInstance(MallFlows.app()).getPendingOrders();
        // Exactly one pending order shows that commit placed the order once.
        assertEquals(1, orders.size());
        assertEquals(orders.get(0).Code, pay.getIntent().getStringExtra("orderCode"));
    }
}
