/*
 * Reaches the coupon list the way a shopper would, from a checkout holding two units of product
 * 1101. It then checks redeeming a code, picking the coupon, and the help link. openFromCheckout
 * keeps the checkout activity and the intent it started in fields, because the picked coupon has
 * to be delivered back to that same checkout. Each test calls openFromCheckout first, so the
 * login, address and cart steps run once per test.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CouponListActivityTest extends AppTest {

    private CheckOutActivity_ checkout;
    private Intent asked;

    private CouponListActivity_ openFromCheckout() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        MallFlows.addToCart(1101, 2);
        checkout = Robolectric.setupActivity(CheckOutActivity_.class);
        // The full price of 87.80 must be showing before the coupon row is tapped, so that the
        // later drop can only come from the coupon.
        await(() -> text(checkout, R.id.textview_onlinepay).equals("￥87.80"));
        checkout.findViewById(R.id.layout_coupon).performClick();
        asked = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).getNextStartedActivity(); // the same start, from the plain queue
        return Robolectric.buildActivity(CouponListActivity_.class, asked).setup().get();
    }

    private void redeem(final CouponListActivity_ list, String code) throws Exception {
        ((EditText) list.findViewById(R.id.edittext_redeem_code)).setText(code);
        list.findViewById(R.id.button_exchange).performClick();
    }

    @Test
    public void redeemedCouponPickedLowersThePrice() throws Exception {
        final CouponListActivity_ list = openFromCheckout();
        final ListView coupons = list.findViewById(R.id.listview_coupon);
        redeem(list, "PARTY2030");
        await(() -> coupons.getAdapter().getCount() > 0 && coupons.getAdapter().getItem(0) != null);
        coupons.performItemClick(null, 0, 0);
        list.findViewById(R.id.button_ok).performClick();
        // Robolectric matches a result to its request by the intent that started it, which is why
        // the stored start intent is passed here with the coupon list's own result code and data.
        shadowOf(checkout).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The redeemed coupon takes 20.00 off the online payment: 87.80 minus 20.00 gives the
        // 67.80 waited for here.
        await(() -> text(checkout, R.id.textview_onlinepay).equals("￥67.80"));
        assertEquals("兑换券", text(checkout, R.id.textview_coupon));
    }

    @Test
    public void wrongOrEmptyCodeAddsNothing() throws Exception {
        final CouponListActivity_ list = openFromCheckout();
        final ListView coupons = list.findViewById(R.id.listview_coupon);
        int before = coupons.getAdapter().getCount();
        redeem(list, "");
        redeem(list, "NOPE");
        // Only the latest toast is read, so this checks the message for the second code; the empty
        // code is covered by the unchanged count below.
        await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, coupons.getAdapter().getCount());
    }

    @Test
    public void helpOpensTheCouponRules() throws Exception {
        final CouponListActivity_ list = openFromCheckout();
        list.findViewById(R.id.layout_rightcontainer).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("https://m.mall.example/coupon/help", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }
}
