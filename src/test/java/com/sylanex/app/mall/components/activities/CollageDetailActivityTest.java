/*
 * Exercises the group-buy detail screen for the group's owner and for another user. startGroup
 * places and pays a group order for SKU 1201 as the seed user and stores its group code in a
 * field. open puts that code and a jump type into the detail intent, so every test calls
 * startGroup before open. The tests cover the owner's invite button sharing to WeChat, sending a
 * picked group back to the product page, and a second user joining through checkout and payment.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.next;
import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.wxapi.WeChatPayHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollageDetailActivityTest extends AppTest {

    /**
     * Group code of the order placed by startGroup; open reads it, so it is null until startGroup
     * has run.
     */
    private String group;

    /** The seed user starts and pays a group for the cake (3 needed). */
    private void startGroup() {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        String code = MallFlows.order(1201, 1, "GP-CAKE");
        server.markPaid(code);
        // This is the only order at this point, so the first entry in the list is the group order.
        group = AsyncBusiness.getInstance(MallFlows.app()).getOrderList().get(0).GrouponCode;
    }

    /**
     * The tests pass 1 for the owner's own group and 0 when coming from the product page. The
     * screen counts as ready once the product name is shown.
     */
    private CollageDetailActivity_ open(int jumpType) throws Exception {
        Intent i = CollageDetailActivity_.createIntentBuilder(MallFlows.app()).withJumpType(jumpType)
                .withGrouponCode(group).withSkuId(1201).get();
        final CollageDetailActivity_ d = Robolectric.buildActivity(CollageDetailActivity_.class, i).setup().get();
        await(() -> text(d, R.id.textview_collage_content).equals("水果生日蛋糕"));
        return d;
    }

    @Test
    public void ownOpenGroupShowsMembersAndSharesMiniProgram() throws Exception {
        // Installed before the group is started, so the share request can be captured later.
        WeChatPayHost.install();
        startGroup();
        CollageDetailActivity_ d = open(1);
        // Three member slots, matching the three people the group needs.
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.recyclerview_collage_member)).getAdapter().getItemCount());
        View screen = d.getWindow().getDecorView();
        // The owner sees neither the join button nor the buy-alone button, only the invite.
        assertNull(Screen.withText(screen, "参与拼团"));
        assertNull(Screen.withText(screen, "单独购买"));
        View invite = Screen.item(Screen.withText(screen, "邀请好友参团"));
        assertEquals(R.id.layout_nopurchase, invite.getId());
        invite.performClick();
        // The share goes out as an intent addressed to the WeChat package.
        assertEquals("com.tencent.mm", WeChatPayHost.lastRequest().getComponent().getPackageName());
    }

    @Test
    public void groupPickedFromTheProductPageGoesBackToIt() throws Exception {
        startGroup();
        CollageDetailActivity_ d = open(0);
        final RecyclerView more = d.findViewById(R.id.recyclerview_more_collage);
        await(() -> more.getChildCount() > 0);
        // Tapping another listed group returns RESULT_OK and closes the detail screen.
        more.getChildAt(0).findViewById(R.id.layout_root).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
    }

    @Test
    public void anotherUserJoinsTheGroupThroughCheckout() throws Exception {
        startGroup();
        // Logs out the seed user and logs in a second phone number, so the join is made by a
        // different user.
        com.sylanex.app.mall.api.AccountAsyncBusiness.getInstance(MallFlows.app()).logout();
        MallFlows.login("13800000002", null, server);
        MallFlows.saveAddress();
        CollageDetailActivity_ d = open(0);
        assertEquals(R.id.layout_separate_purchase, Screen.item(Screen.withText(d.getWindow().getDecorView(), "单独购买")).getId());
        Screen.item(Screen.withText(d.getWindow().getDecorView(), "参与拼团")).performClick();
        Intent spec = shadowOf(d).getNextStartedActivityForResult().intent;
        // The spec screen is started with button type 6. The test answers it with result -1
        // (RESULT_OK) and the chosen SKU, quantity, activity code and group flag.
        assertEquals(6, spec.getIntExtra("buttonType", 0));
        shadowOf(d).receiveResult(spec, -1, new Intent().putExtra("skuid", 1201).putExtra("quantity", 1)
                .putExtra("activityCode", "GP-CAKE").putExtra("isGrouPurchase", 1));
        final CheckOutActivity_ c = next(d, CheckOutActivity_.class);
        await(() -> text(c, R.id.textview_onlinepay).equals("￥128") && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        // Joining shows a different commit label from starting a group.
        assertEquals("一键参团", text(c, R.id.button_commit));
        c.findViewById(R.id.button_commit).performClick();
        await(c::isFinishing);
        String code = next(c, PayTypeActivity_.class).getIntent().getStringExtra("orderCode");
        // The new order carries the seed user's group code, which shows that it joined the
        // existing group rather than opening a new one.
        assertEquals(group, AsyncBusiness.getInstance(MallFlows.app()).getOrderDetail(code).GrouponCode);
    }
}
