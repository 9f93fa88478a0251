/*
 * Tests of the order detail screen on an order placed through MallFlows against the test server.
 * open() picks the location, logs in, saves an address and orders one of SKU 1101, and can mark it
 * paid. It then opens the detail screen for that order's code and waits until the number line
 * shows the code. Each test drives one action: a refund with a picked reason, the after-sales
 * page, and cancelling an unpaid order. It then reads the order's final status back through
 * AsyncBusiness.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends AppTest {

    /**
     * Code of the order placed by the latest open(); tests use it to query the server after the
     * screen acts.
     */
    private String code;

    /** A paid order opened from its row in the order list. */
    private OrderDetailActivity_ openPaid() throws Exception {
        return open(true);
    }

    /**
     * The steps run in this order because ordering needs a logged-in user with a saved address;
     * with paid false the order stays unpaid, which the cancel test relies on.
     */
    private OrderDetailActivity_ open(boolean paid) throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        code = MallFlows.order(1101, 1);
        if (paid) {
            server.markPaid(code);
        }
        final OrderDetailActivity_ d = Robolectric.buildActivity(OrderDetailActivity_.class,
                OrderDetailActivity_.newBuilder(MallFlows.app()).setOrderCode(code).get()).setup().get();
        // Waiting for the code in the number line makes sure the order has loaded before button
        // visibility is checked.
        await(() -> text(d, R.id.textview_numberinfo).contains(code));
        return d;
    }

    @Test
    public void refundWithAReasonIsRequested() throws Exception {
        OrderDetailActivity_ d = openPaid();
        View refund = d.findViewById(R.id.button_application_refund);
        assertEquals(View.VISIBLE, refund.getVisibility());
        refund.performClick();
        // The refund button starts the reason screen for a result, and building that screen from
        // the same intent gives it the intent's extras.
        Intent asked = shadowOf(d).getNextStartedActivityForResult().intent;
        RefundItemsActivity_ reasons = Robolectric.buildActivity(RefundItemsActivity_.class, asked).setup().get();
        // Tapping OK before any reason is picked must show the required-reason toast and leave the
        // reason screen open.
        reasons.findViewById(R.id.button_ok).performClick();
        assertEquals(d.getString(R.string.refunditemrequired), ShadowToast.getTextOfLatestToast());
        assertFalse(reasons.isFinishing());

        ListView list = reasons.findViewById(R.id.textview_list);
        // Picks the third visible row (index 2) by tapping its content layout.
        list.getChildAt(2).findViewById(R.id.layout_content).performClick();
        reasons.findViewById(R.id.button_ok).performClick();
        // Robolectric does not deliver the result back on its own, so the reason screen's result
        // code and intent are passed to the detail screen by hand.
        shadowOf(d).receiveResult(asked, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        await(d::isFinishing);
        // After the refund request the test expects the server to report status 501 for the order.
        assertEquals(501, AsyncBusiness.getInstance(MallFlows.app()).getOrderDetail(code).OrderStatus);
    }

    @Test
    public void afterSalesOpensTheSignedServicePage() throws Exception {
        // The account settings are fetched and stored in the memory store under "CK_Settings"
        // before the screen opens, so they are already present when after-sales is tapped.
        AppMemoryStore.getInstance(MallFlows.app()).put("CK_Settings", AccountAsyncBusiness.getInstance(MallFlows.app()).getSetting());
        OrderDetailActivity_ d = openPaid();
        d.findViewById(R.id.button_apply_after_sale).performClick();
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        // The page started must be the signed page for the service address that ends in this
        // order's code.
        MallFlows.assertSignedPage(shadowOf(d).getNextStartedActivity(), "https://m.mall.example/service/" + code);
    }

    @Test
    public void unpaidOrderCancelledGoesBackToTheList() throws Exception {
        final OrderDetailActivity_ d = open(false);
        assertEquals(View.VISIBLE, d.findViewById(R.id.button_payment).getVisibility());
        d.findViewById(R.id.button_cancle).performClick();
        // Cancelling asks first; tapping yes in the newest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        await(d::isFinishing);
        assertEquals(d.getString(R.string.cancleorderok), ShadowToast.getTextOfLatestToast());
        // The cancelled order is expected to report status -101.
        assertEquals(-101, AsyncBusiness.getInstance(MallFlows.app()).getOrderDetail(code).OrderStatus);
    }
}
