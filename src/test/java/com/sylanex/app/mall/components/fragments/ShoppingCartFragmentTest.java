/*
 * Drives the shopping cart screen under Robolectric after MallFlows has set the city, the login
 * and the cart contents. Each test opens the cart and waits for its list to fill before tapping
 * rows. The private helpers look up the total label and the first row again on every call, so they
 * can be used inside await conditions. Quantity changes go through changeQuantity, which plays the
 * quantity screen that the cart starts for a result and hands its result back. Totals and
 * quantities change only after clicks, so the tests wait on them instead of asserting at once.
 */
package com.sylanex.app.mall.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.components.activities.ChangeNumberShoppingCartActivity_;
import com.sylanex.app.mall.components.activities.CheckOutActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.MallFlows;
import com.sylanex.app.mall.components.activities.ShoppingCartActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

public class ShoppingCartFragmentTest extends AppTest {

    /**
     * Set by open; every helper reads this activity, so open must run before any of them.
     */
    private ShoppingCartActivity_ cart;

    private String total() {
        return ((TextView) cart.findViewById(R.id.textview_totalamount)).getText().toString();
    }

    private View row() {
        ListView list = cart.findViewById(R.id.listview_data);
        // Returns the first child view, which is null until the list has laid out rows; open waits
        // for that.
        return list.getChildAt(0);
    }

    private void open() throws Exception {
        open(1);
    }

    private void open(int items) throws Exception {
        cart = Robolectric.setupActivity(ShoppingCartActivity_.class);
        final ListView list = cart.findViewById(R.id.listview_data);
        // Waits until the adapter holds exactly the expected item count and at least one row view
        // exists, so row() is not null afterwards; with items=2 the wait goes on while only one
        // item is loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == items && list.getChildCount() > 0);
    }

    /** Taps the first row's quantity, lets edit act on the quantity screen, confirms and hands its result back. */
    private void changeQuantity(Consumer<ChangeNumberShoppingCartActivity_> edit) {
        row().findViewById(R.id.textview_quantity).performClick();
        // Consumes the request that the tap started; the same intent is passed to receiveResult so
        // Robolectric can match it to its request code.
        Intent asked = shadowOf(cart).getNextStartedActivityForResult().intent;
        ChangeNumberShoppingCartActivity_ screen = Robolectric.buildActivity(ChangeNumberShoppingCartActivity_.class, asked).setup().get();
        edit.accept(screen);
        screen.findViewById(R.id.button_ok).performClick();
        // Delivers the quantity screen's own result intent with RESULT_OK, as if that screen had
        // finished.
        shadowOf(cart).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void anonymousCartUncheckAndChangeQuantity() throws Exception {
        MallFlows.inShanghai();
        MallFlows.addToCart(1101, 2);
        open();
        // Two of product 1101 give ￥79.80, so one costs ￥39.90, the total checked in the next
        // test.
        assertEquals("￥79.80", total());

        // Unchecking the only row leaves nothing selected, so the total drops to ￥0; a second tap
        // restores it.
        row().findViewById(R.id.imageview_indicator).performClick();
        await(() -> total().equals("￥0"));
        row().findViewById(R.id.imageview_indicator).performClick();
        await(() -> total().equals("￥79.80"));

        // One tap on add raises the quantity from 2 to 3, and 3 × ￥39.90 = ￥119.70.
        changeQuantity(screen -> screen.findViewById(R.id.iamgeview_add).performClick());
        await(() -> total().equals("￥119.70"));

        cart.findViewById(R.id.button_go).performClick();
        // Without a login, checkout starts the login screen.
        assertEquals(LoginActivity_.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCartChecksOutOnlyWithSomethingSelected() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.addToCart(1101, 1);
        open();
        row().findViewById(R.id.imageview_indicator).performClick();
        await(() -> total().equals("￥0"));
        cart.findViewById(R.id.button_go).performClick();
        // With nothing selected, checkout shows the select-none toast and starts no activity.
        assertEquals(cart.getString(R.string.shopcart_selectnone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        row().findViewById(R.id.imageview_indicator).performClick();
        await(() -> total().equals("￥39.90"));
        cart.findViewById(R.id.button_go).performClick();
        // Checkout starts its screen only after a delay, so the test waits before consuming the
        // intent.
        await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertEquals(CheckOutActivity_.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityScreenKeepsCheckoutButton() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.addToCart(1101, 1);
        open();
        row().findViewById(R.id.imageview_indicator).performClick();
        await(() -> total().equals("￥0"));

        // The quantity change leaves the row unchecked, which is why checkout afterwards still
        // shows the select-none toast.
        changeQuantity(screen -> screen.findViewById(R.id.iamgeview_add).performClick());
        await(() -> ((TextView) row().findViewById(R.id.textview_quantity)).getText().toString().equals("2"));

        cart.findViewById(R.id.button_go).performClick();
        assertEquals(cart.getString(R.string.shopcart_selectnone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedQuantityAboveStockIsCappedAtStock() throws Exception {
        MallFlows.inShanghai();
        MallFlows.addToCart(1102, 1);
        open();
        changeQuantity(screen -> ((EditText) screen.findViewById(R.id.edittext_count)).setText("80"));
        // Typing 80 for product 1102 leaves 50 in the row, the most the cart accepts for that
        // product.
        await(() -> ((TextView) row().findViewById(R.id.textview_quantity)).getText().toString().equals("50"));
    }

    @Test
    public void editModeDeletesCheckedItems() throws Exception {
        MallFlows.inShanghai();
        MallFlows.addToCart(1101, 1);
        MallFlows.addToCart(1102, 1);
        open(2);
        TextView mode = cart.findViewById(R.id.textview_mode);
        TextView go = cart.findViewById(R.id.button_go);
        // In edit mode the go button deletes, and with no row checked it only shows the
        // empty-selection toast.
        mode.performClick();
        go.performClick();
        assertEquals(cart.getString(R.string.system_itemtodeleteempty), ShadowToast.getTextOfLatestToast());
        row().findViewById(R.id.imageview_indicator).performClick();
        go.performClick();
        // the item left is selected, so the cart leaves edit mode, labels included
        final ListView list = cart.findViewById(R.id.listview_data);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(cart.getString(R.string.edit), mode.getText().toString());
        assertEquals(cart.getString(R.string.shopcart_checkout), go.getText().toString());

        mode.performClick();
        row().findViewById(R.id.imageview_indicator).performClick();
        go.performClick();
        // Deleting the last item hides the footer, and the cart fetched afterwards through
        // ShoppingCartAsyncBusiness has no items.
        await(() -> cart.findViewById(R.id.layout_footer).getVisibility() == View.GONE);
        assertEquals(0, ShoppingCartAsyncBusiness.getInstance(MallFlows.app()).fetchCart().Data.Items.size());
    }
}
