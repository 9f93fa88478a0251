/*
 * Drives the checkout screen with Robolectric against the test server: cart checkout with points
 * and a remark, starting a group, place and service bookings, a refused stock check and picking
 * another address. Each test first sets up a Shanghai city, a logged-in seed user and a saved
 * address through MallFlows. It then waits with await until the asynchronous loads have filled the
 * screen, and only then taps anything. buyNow builds checkout from a free entity for a single SKU,
 * while cart tests start the activity with no extras after adding items. The screens that checkout
 * starts are read back with next, or rebuilt from the started intent and answered through
 * receiveResult.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.next;
import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckOutActivityTest extends AppTest {

    /**
     * Opens checkout for one SKU without the cart. The free entity carries SKU, quantity, city and
     * an optional activity code into the intent builder, and setup() runs the activity through
     * create, start and resume. City, login and address are prepared first so the address view can
     * show the seeded address that the tests wait for.
     */
    private static CheckOutActivity_ buyNow(int skuId, int quantity, String activityCode) throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        CheckoutFreeEntity e = new CheckoutFreeEntity();
        e.SkuId = skuId;
        e.Quantity = quantity;
        e.CityId = 310100;
        e.ActivityCode = activityCode;
        return Robolectric.buildActivity(CheckOutActivity_.class,
                CheckOutActivity_.newIntentBuilder(MallFlows.app()).withFreeEntity(e).get()).setup().get();
    }

    @Test
    public void cartCheckoutWithPointsAndRemarkGoesToConfirmation() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        MallFlows.addToCart(1101, 2);
        final CheckOutActivity_ c = Robolectric.setupActivity(CheckOutActivity_.class);
        // Two units of SKU 1101 total ￥79.80. Both the total and the default address arrive
        // asynchronously, so both must be shown before any tap.
        await(() -> text(c, R.id.textview_totalamount).equals("￥79.80") && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        // Here the amount to pay is ￥8.00 above the goods total: 87.80 against 79.80.
        assertEquals("￥87.80", text(c, R.id.textview_onlinepay));
        // Tapping the points row lowers the amount to pay by ￥5.00, from 87.80 to 82.80.
        c.findViewById(R.id.layout_integral).performClick();
        await(() -> text(c, R.id.textview_onlinepay).equals("￥82.80"));
        ((EditText) c.findViewById(R.id.edittext_remark)).setText("下午送到");
        c.findViewById(R.id.button_commit).performClick();

        // The confirmation screen must carry both the typed remark and the amount already reduced
        // by points.
        ConfirmationOrderActivity_ confirm = next(c, ConfirmationOrderActivity_.class);
        assertEquals("下午送到", text(confirm, R.id.textview_remarks));
        assertEquals("￥82.80", text(confirm, R.id.textview_onlinepay));
    }

    @Test
    public void startingAGroupPlacesTheOrderAtOnce() throws Exception {
        // The activity code GP-CAKE makes this a group-buy checkout, so the commit button shows
        // the open-a-group label.
        final CheckOutActivity_ c = buyNow(1201, 1, "GP-CAKE");
        await(() -> text(c, R.id.textview_onlinepay).equals("￥128") && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        assertEquals(c.getString(R.string.immediately_open_regiment), text(c, R.id.button_commit));
        c.findViewById(R.id.button_commit).performClick();
        // Starting a group skips the confirmation screen: checkout finishes itself and goes
        // straight to payment.
        await(c::isFinishing);
        next(c, PayTypeActivity_.class);
    }

    @Test
    public void placeNeedsABookingDateBeforeConfirming() throws Exception {
        final CheckOutActivity_ c = buyNow(1301, 1, null);
        final ListView places = c.findViewById(R.id.listview_places);
        // SKU 1301 is a place booking. The places list needs both an adapter and a rendered row
        // before the row's date cell can be tapped.
        await(() -> places.getAdapter() != null && places.getChildCount() > 0 && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        c.findViewById(R.id.button_commit).performClick();
        assertEquals(c.getString(R.string.shopcart_inputplacebookdate), ShadowToast.getTextOfLatestToast());
        // Without a booking date, commit is refused with a toast and no screen is started.
        assertTrue(shadowOf(c).peekNextStartedActivity() == null);

        places.getChildAt(0).findViewById(R.id.layout_bookdate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog's view tagged submit accepts its preset date, which is enough for the
        // next commit to pass.
        picker.findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        c.findViewById(R.id.button_commit).performClick();
        next(c, ConfirmationOrderActivity_.class);
    }

    @Test
    public void refusedCheckoutShowsServerMessageAndCloses() throws Exception {
        // A quantity of 99 is refused by the server for stock, and the server's message appears in
        // a MessageDialog.
        final CheckOutActivity_ c = buyNow(1301, 99, null);
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("星空轰趴馆包场 库存不足", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.tv_ok).performClick();
        // Confirming the message closes checkout.
        assertTrue(c.isFinishing());
    }

    @Test
    public void otherAddressPickedForTheOrder() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        // A second, non-default address gives the address picker a second row.
        MallFlows.saveAddress("李四", false);
        MallFlows.addToCart(1101, 1);
        final CheckOutActivity_ c = Robolectric.setupActivity(CheckOutActivity_.class);
        await(() -> text(c, R.id.textview_totalamount).equals("￥39.90") && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        c.findViewById(R.id.layout_customerAddress).performClick();
        // The address row is started for a result. The test builds the picker from that same
        // intent and hands its result back with receiveResult, as the framework would on return.
        Intent asked = shadowOf(c).getNextStartedActivityForResult().intent;
        AddressPickerActivity_ picker = Robolectric.buildActivity(AddressPickerActivity_.class, asked).setup().get();
        ListView addresses = picker.findViewById(R.id.listview_address);
        // Row 1 is the second saved address, the one for 李四.
        addresses.getChildAt(1).findViewById(R.id.layout_root).performClick();
        shadowOf(c).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> text(c, R.id.textview_address).equals("漕溪北路1号李四"));
    }

    @Test
    public void serviceNeedsTimeAndPlaceThenShowsItsItems() throws Exception {
        final CheckOutActivity_ c = buyNow(1401, 1, null);
        // SKU 1401 is a service. Waiting for a non-empty service count makes sure the service part
        // of the screen has loaded.
        await(() -> text(c, R.id.textview_servicecount).length() > 0 && text(c, R.id.textview_address).equals("漕溪北路1号张三"));
        c.findViewById(R.id.layout_servicename).performClick();
        CheckOutItemPreviewActivity_ items = next(c, CheckOutItemPreviewActivity_.class);
        // The preview lists exactly one item for this service.
        assertEquals(1, ((ListView) items.findViewById(R.id.listview_checkoutitempreview)).getAdapter().getCount());

        c.findViewById(R.id.button_commit).performClick();
        // Commit checks the service date first and the service address second, and each refusal
        // shows its own toast.
        assertEquals(c.getString(R.string.shopcart_inputservicebookdate), ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.layout_servicesdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        c.findViewById(R.id.button_commit).performClick();
        assertEquals(c.getString(R.string.shopcart_inputservicebookaddress), ShadowToast.getTextOfLatestToast());

        c.findViewById(R.id.layout_serviceaddress).performClick();
        Intent asked = shadowOf(c).getNextStartedActivityForResult().intent;
        CheckOutServiceAddressActivity_ place = Robolectric.buildActivity(CheckOutServiceAddressActivity_.class, asked).setup().get();
        ((ListView) place.findViewById(R.id.listview_address)).performItemClick(null, 0, 0);
        shadowOf(c).receiveResult(asked, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("漕溪北路1号张三", text(c, R.id.textview_serviceBookAddress));
        c.findViewById(R.id.button_commit).performClick();
        ConfirmationOrderActivity_ confirm = next(c, ConfirmationOrderActivity_.class);
        // The chosen service address is carried through to the confirmation screen.
        assertEquals("漕溪北路1号张三", text(confirm, R.id.textview_serviceBookAddress));
    }
}
