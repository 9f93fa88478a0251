package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.next;
import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckOutActivityTest extends AppTest {

    @Test
    public void cartCheckoutPointsRemarkThenConfirmPlacesOrder() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        MallFlows.addToCart(1101, 2);
        final CheckOutActivity_ c = Robolectric.setupActivity(CheckOutActivity_.class);
        await(() -> text(c, R.id.textview_totalamount).equals("￥79.80") && text(c, R.id.textview_address).equals("漕溪北路1号"));
        assertEquals("￥87.80", text(c, R.id.textview_onlinepay));
        c.findViewById(R.id.layout_integral).performClick();
        await(() -> text(c, R.id.textview_onlinepay).equals("￥82.80"));
        ((EditText) c.findViewById(R.id.edittext_remark)).setText("下午送到");
        c.findViewById(R.id.button_commit).performClick();

        final ConfirmationOrderActivity_ confirm = next(c, ConfirmationOrderActivity_.class);
        assertEquals("下午送到", text(confirm, R.id.textview_remarks));
        confirm.findViewById(R.id.button_commit).performClick();
        await(() -> org.robolectric.Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        PayTypeActivity_ pay = next(confirm, PayTypeActivity_.class);
    }
}
