/*
 * Exercises the SKU and quantity picker that the product detail screen starts for a result. Each
 * test opens a detail screen through ProductDetailActivityTest and clicks a buy-type button. It
 * then reads the intent the detail screen started for a result and builds ProductSpecActivity_
 * from that intent. Where the flow continues, the spec's result intent is passed back to the
 * detail screen by hand with receiveResult. The tests cover adding to the cart, the stock limit
 * and sold-out SKUs, and the buy-now path that needs a login and ends on checkout.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.MallScreens.layout;
import static com.sylanex.app.mall.components.MallScreens.tap;
import static com.sylanex.app.mall.components.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.components.MallScreens;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = MallScreens.TALL)
public class ProductSpecActivityTest extends AppTest {

    @Test
    public void chosenSkuAndQuantityGoIntoTheCart() throws Exception {
        final ProductDetailActivity_ detail = ProductDetailActivityTest.open(1101);
        detail.buyButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        ProductSpecActivity_ spec = spec(detail, request);
        tap(text(layout(spec), "蓝色"));
        // Picking the "蓝色" SKU shows its remaining stock of 5, which the stock-limit test relies
        // on.
        assertNotNull(text(layout(spec), "仅剩5件"));
        // One tap on addLayout and then OK must finish the spec with RESULT_OK. After the result
        // is delivered, the cart badge is expected to read "2".
        spec.addLayout.performClick();
        spec.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(spec).getResultCode());
        // The result is delivered by hand with the original request intent, so the detail screen
        // sees the same request it sent.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(spec).getResultIntent());
        await(() -> "2".equals(detail.cartBadge.getText().toString()));
    }

    /**
     * Builds the spec screen from the exact intent the detail screen asked for, so it gets the
     * same extras the detail screen passes.
     */
    private static ProductSpecActivity_ spec(ProductDetailActivity_ detail, ShadowActivity.IntentForResult request) {
        return Robolectric.buildActivity(ProductSpecActivity_.class, request.intent).setup().get();
    }

    @Test
    public void quantityStopsAtTheStockAndSoldOutSkusCannotBeTaken() throws Exception {
        ProductDetailActivity_ detail = ProductDetailActivityTest.open(1101);
        detail.buyButton.performClick();
        ProductSpecActivity_ spec = spec(detail, shadowOf(detail).getNextStartedActivityForResult());
        tap(text(layout(spec), "蓝色"));
        // Five adds cannot push the quantity past the stock of 5. Going past it instead shows the
        // dialog whose tv_content is checked below.
        for (int i = 0; i < 5; i++) {
            spec.addLayout.performClick();
        }
        assertEquals("5", spec.quantityEdit.getText().toString());
        assertEquals("商品库存不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        // "100个" is a sold-out SKU. Selecting it relabels the OK button "已售罄", and tapping that
        // button must leave the activity open.
        tap(text(layout(spec), "100个"));
        assertEquals("已售罄", spec.okButton.getText().toString());
        spec.okButton.performClick();
        assertFalse(spec.isFinishing());
    }

    /**
     * Clicks the given button, accepts the spec screen's default choice with OK, and delivers the
     * result back. It then expects the detail screen to start CheckOutActivity_, and returns the
     * CheckoutFreeEntity carried in the "freeEntity" extra. The button decides which flow runs:
     * addToCartButton for a plain purchase, groupLayout for a group buy.
     */
    private static CheckoutFreeEntity buyNow(ProductDetailActivity_ detail, View button) {
        button.performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        ProductSpecActivity_ spec = spec(detail, request);
        spec.okButton.performClick();
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(spec).getResultIntent());
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(CheckOutActivity_.class.getName(), checkout.getComponent().getClassName());
        return (CheckoutFreeEntity) checkout.getSerializableExtra("freeEntity");
    }

    @Test
    public void buyNowNeedsALoginThenOpensCheckoutWithTheGroupBuyCodeWhereThereIsOne() throws Exception {
        ProductDetailActivity_ detail = ProductDetailActivityTest.open(1101);
        // Before login, this button opens LoginActivity_ instead of the spec screen.
        detail.addToCartButton.performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        LoginRequestEntity login = new LoginRequestEntity();
        login.Account = "13800000001";
        login.Password = "123456";
        // Logs in directly through AccountAsyncBusiness rather than the login screen. The same
        // detail activity is then reused for the purchase.
        assertTrue(AccountAsyncBusiness.getInstance(detail).login(login).Result);
        CheckoutFreeEntity free = buyNow(detail, detail.addToCartButton);
        assertEquals(1101, free.SkuId);
        // A plain purchase carries the SKU 1101, CityId 310100 and no ActivityCode.
        assertEquals(310100, free.CityId);
        assertNull(free.ActivityCode);

        // A second product is opened through a controller so it can be paused at the end. Its
        // groupLayout button must put "GP-CAKE" into ActivityCode.
        ActivityController<ProductDetailActivity_> cake = ProductDetailActivityTest.controller(1201);
        free = buyNow(cake.get(), cake.get().groupLayout);
        assertEquals(1201, free.SkuId);
        assertEquals("GP-CAKE", free.ActivityCode);
        cake.pause();
    }
}
