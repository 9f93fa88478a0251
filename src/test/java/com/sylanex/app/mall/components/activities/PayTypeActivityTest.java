/*
 * Tests of the payment method screen for a freshly placed order. With the default Alipay route the
 * host answers that the user did not pay, so the result screen reports failure. Choosing WeChat
 * without it installed also ends in failure. With WeChatPayHost installed, the request goes to the
 * WeChat package, and a response with code 0 sent through WXPayEntryActivity gives a success
 * result.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.next;
import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.wxapi.WXPayEntryActivity;
import com.sylanex.app.mall.wxapi.WeChatPayHost;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTypeActivityTest extends AppTest {

    /**
     * Places one of SKU 1101 and opens the payment screen for that order's code.
     */
    private PayTypeActivity_ open() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        final String code = MallFlows.order(1101, 1);
        final PayTypeActivity_ pay = Robolectric.buildActivity(PayTypeActivity_.class,
                PayTypeActivity_.intentBuilder(MallFlows.app()).withOrderCode(code).get()).setup().get();
        // The exact total ￥47.9 comes from the test server's data for this order; changing prices
        // or delivery data breaks this wait.
        await(() -> text(pay, R.id.textview_totalamount).equals("￥47.9"));
        return pay;
    }

    @Test
    public void alipayAnswersUnpaidSoResultShowsFailure() throws Exception {
        final PayTypeActivity_ pay = open();
        pay.findViewById(R.id.button_setpayment).performClick();
        // The payment screen finishes itself once an answer comes back, and only then does the
        // result screen start.
        await(pay::isFinishing);
        PaymentResultActivity_ result = next(pay, PaymentResultActivity_.class);
        assertEquals(pay.getString(R.string.paymentfail), text(result, R.id.textview_resoult));
    }

    @Test
    public void weChatRowWithoutWeChatKeepsAlipay() throws Exception {
        final PayTypeActivity_ pay = open();
        // WeChat is not installed here, so picking its row still ends with the failure result.
        pay.findViewById(R.id.layout_wechat).performClick();
        pay.findViewById(R.id.button_setpayment).performClick();
        await(pay::isFinishing);
        assertEquals(pay.getString(R.string.paymentfail), text(next(pay, PaymentResultActivity_.class), R.id.textview_resoult));
    }

    @Test
    public void weChatPaidAnswerShowsSuccess() throws Exception {
        // Must run before the screen opens, so the WeChat package is present when the WeChat row
        // is picked.
        WeChatPayHost.install();
        final PayTypeActivity_ pay = open();
        pay.findViewById(R.id.layout_wechat).performClick();
        pay.findViewById(R.id.button_setpayment).performClick();
        // Waits until the pay request intent has reached the host before answering it.
        await(() -> WeChatPayHost.lastRequest() != null);
        assertEquals("com.tencent.mm", WeChatPayHost.lastRequest().getComponent().getPackageName());
        PayResp resp = new PayResp();
        // 0 is the WeChat SDK's success code; the screen's result depends on it.
        resp.errCode = 0;
        WeChatPayHost.answer(WXPayEntryActivity.class, resp);
        await(pay::isFinishing);
        PaymentResultActivity_ result = next(pay, PaymentResultActivity_.class);
        assertEquals(pay.getString(R.string.paymentsuccess), text(result, R.id.textview_resoult));
    }
}
