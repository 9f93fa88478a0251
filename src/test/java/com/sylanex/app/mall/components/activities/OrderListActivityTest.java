/*
 * Tests of the order list screen, opened at a tab through the "orderIconId" extra as the account
 * page's shortcuts do. open() stores the screen's ListView in the list field, and button() and
 * every wait read that field, so open() must run first in each test. The tests cancel and then
 * delete an unpaid order, confirm receipt of a shipped order and start its review, and pay again
 * through Alipay and watch the list reload. After each test the Alipay host goes back to answering
 * that the user does not pay.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.alipay.sdk.app.AlipayHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderListActivityTest extends AppTest {

    @After
    public void alipayCancelsAgain() {
        AlipayHost.userPays(false);
    }

    /**
     * Set by open(); it keeps pointing at that screen's list even while other screens are on top.
     */
    private ListView list;

    /** Opens the list at a tab, as the account page's order shortcuts do. */
    private OrderListActivity_ open(int tab) throws Exception {
        Intent i = new Intent(MallFlows.app(), OrderListActivity_.class).putExtra("orderIconId", tab);
        OrderListActivity_ a = Robolectric.buildActivity(OrderListActivity_.class, i).setup().get();
        list = a.findViewById(R.id.listview_fullorder);
        // The adapter is set asynchronously, so the wait also needs at least one child row before
        // button() can be used.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return a;
    }

    /**
     * Looks inside the first visible row only; every test here works on a single order.
     */
    private View button(int id) {
        return list.getChildAt(0).findViewById(id);
    }

    /**
     * Confirms the dialog opened most recently.
     */
    private static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
    }

    @Test
    public void toPayTabCancelThenDelete() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        String code = MallFlows.order(1101, 1);
        // Tab 1 is expected to hold the new unpaid order as its first item.
        OrderListActivity_ a = open(1);
        assertEquals(code, ((com.sylanex.app.mall.entities.account.OrderListEntity) list.getAdapter().getItem(0)).Code);
        button(R.id.button_payment).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        // The payment button starts a screen that receives the order code in the "orderCode"
        // extra.
        assertEquals(code, pay.getStringExtra("orderCode"));

        button(R.id.button_cancle).performClick();
        yes();
        // Once the cancelled order leaves the tab, the adapter is expected to hold a single null
        // item instead of an order.
        await(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) == null);
        // The "all" tab still lists the cancelled order, and there its delete button is visible.
        a.findViewById(R.id.layout_all).performClick();
        await(() -> list.getAdapter().getItem(0) != null && button(R.id.button_delete).getVisibility() == View.VISIBLE);
        button(R.id.button_delete).performClick();
        yes();
        await(() -> list.getAdapter().getItem(0) == null);
        // Deleting must also remove the order on the server, not only from the list.
        assertTrue(AsyncBusiness.getInstance(MallFlows.app()).getOrderList().isEmpty());
    }

    @Test
    public void confirmReceiptOfShippedOrderThenReview() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        String code = MallFlows.order(1101, 1);
        // Paying and then shipping on the server puts the order on tab 2.
        server.markPaid(code);
        server.ship(code);
        OrderListActivity_ a = open(2);
        button(R.id.button_confirm).performClick();
        yes();
        // A confirmed order leaves tab 2, and the completed tab then shows it with its comment
        // button.
        await(() -> list.getAdapter().getItem(0) == null);
        a.findViewById(R.id.layout_completed).performClick();
        await(() -> list.getAdapter().getItem(0) != null);
        button(R.id.button_comment).performClick();
        assertEquals(code, shadowOf(a).getNextStartedActivity().getStringExtra("orderCode"));
    }

    @Test
    public void payAgainByAlipayThenTheListReloads() throws Exception {
        // Set before the payment tap so the Alipay host answers that the user paid.
        AlipayHost.userPays(true);
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        String code = MallFlows.order(1101, 1);
        OrderListActivity_ a = open(1);
        button(R.id.button_payment).performClick();
        final PayTypeActivity_ pay = MallFlows.next(a, PayTypeActivity_.class);
        // The amount text is longer than one character only after the order's total has loaded, so
        // paying earlier could act on an empty screen.
        await(() -> MallFlows.text(pay, R.id.textview_totalamount).length() > 1);
        pay.findViewById(R.id.button_setpayment).performClick();
        await(pay::isFinishing);
        PaymentResultActivity_ result = MallFlows.next(pay, PaymentResultActivity_.class);
        assertEquals(pay.getString(R.string.paymentsuccess), MallFlows.text(result, R.id.textview_resoult));
        // The server marks the order paid before the result screen is left, so the list's reload
        // no longer finds it among unpaid orders.
        server.markPaid(code);
        result.findViewById(R.id.layout_rightcontainer).performClick();
        // The list field still belongs to the list screen opened above, and tab 1 must end up
        // empty.
        await(() -> list.getAdapter().getItem(0) == null);
    }
}
