/*
 * Tests of the product detail screen at the TALL screen qualifiers. controller() opens a SKU,
 * waits until the loaded product's current SKU is that one, and lays the screen out so text
 * lookups find views. pickSku imitates coming back from the spec screen with another SKU.
 * assertCountsDown and secondsLeft check the group-buy countdown, and field reads private fields
 * of the test server by reflection. The tests cover what the screen shows, a sold-out SKU, picking
 * a package, the service menu, sharing, the countdown across pause and reloads, and star clearing
 * after lower scores.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.MallScreens.layout;
import static com.sylanex.app.mall.components.MallScreens.tap;
import static com.sylanex.app.mall.components.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.MallScreens;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.ShareEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@Config(qualifiers = MallScreens.TALL)
public class ProductDetailActivityTest extends AppTest {

    static ProductDetailActivity_ open(final int skuId) throws Exception {
        return controller(skuId).get();
    }

    static ActivityController<ProductDetailActivity_> controller(final int skuId) throws Exception {
        Intent intent = ProductDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication()).productId(skuId).get();
        ActivityController<ProductDetailActivity_> controller = Robolectric.buildActivity(ProductDetailActivity_.class, intent).setup();
        final ProductDetailActivity_ detail = controller.get();
        // The product loads asynchronously and may first show another SKU, so the wait checks the
        // exact SKU id.
        await(() -> detail.product != null && detail.product.CurSku.Id == skuId);
        layout(detail);
        return controller;
    }

    @Test
    public void detailShowsTheProductAndOpensItsServices() throws Exception {
        ProductDetailActivity_ detail = open(1101);
        View root = layout(detail);
        assertNotNull(text(root, "粉色 50个"));
        assertNotNull(text(root, "39.90"));
        assertNotNull(text(root, "粉色,50个"));
        assertNotNull(text(root, "颜色很正，孩子很喜欢"));
        assertEquals("", detail.payRateText.getText().toString()); // full price: no deposit line
        // Tapping the service tag starts the supporting-service screen, which shows the same tag.
        tap(text(root, "七天无理由"));
        Intent next = shadowOf(detail).getNextStartedActivity();
        SupportingServiceActivity_ services = Robolectric.buildActivity(SupportingServiceActivity_.class, next).setup().get();
        assertNotNull(text(layout(services), "七天无理由"));
    }

    @Test
    public void soldOutSkuOffersNoBuying() throws Exception {
        ProductDetailActivity_ detail = open(1104);
        // For SKU 1104 the sold-out button shows 已售罄 and the buy button is gone.
        assertEquals(View.VISIBLE, detail.soldOutButton.getVisibility());
        assertEquals("已售罄", detail.soldOutButton.getText().toString());
        assertEquals(View.GONE, detail.buyButton.getVisibility());
    }

    @Test
    public void pickingAPackageLoadsThatSku() throws Exception {
        final ProductDetailActivity_ detail = open(1301);
        // SKU 1301 shows a 30% deposit line.
        assertEquals("需付30%定金", detail.payRateText.getText().toString());
        // Clicking position 1 of the spec list is expected to load SKU 1302, priced 1600.
        detail.specListView.performItemClick(null, 1, 1);
        await(() -> detail.product.CurSku.Id == 1302);
        assertEquals("1600", detail.salePriceText.getText().toString());
    }

    @Test
    public void serviceMenuCallsAndCopiesTheWeChatId() throws Exception {
        ProductDetailActivity_ detail = open(1101);
        detail.serviceLayout.performClick();
        RecyclerView menu = detail.servicePopup.getContentView().findViewById(R.id.recyclerView_content);
        // The popup's RecyclerView has no children until it is measured and laid out; row 1 then
        // dials and row 0 copies the WeChat id.
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        menu.getChildAt(1).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());

        // Reopens the popup and reuses the RecyclerView found above.
        detail.serviceLayout.performClick();
        menu.getChildAt(0).performClick();
        ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_yes).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming the result dialog puts "party-house" on the clipboard.
        assertEquals("party-house", clipboard.getText().toString());
    }

    @Test
    public void shareOpensTheShareSheetWithTheSkuShareInfo() throws Exception {
        ProductDetailActivity_ detail = open(1101);
        detail.shareButton.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity_.class.getName(), next.getComponent().getClassName());
        // The share screen receives a ShareEntity under "shareEntity" whose title is the product
        // name.
        assertEquals("派对气球套装", ((ShareEntity) next.getSerializableExtra("shareEntity")).title);
    }

    /** Opens the spec screen and comes back from it with another SKU picked (pause, result, resume). */
    static void pickSku(ActivityController<ProductDetailActivity_> controller, final int skuId) throws Exception {
        final ProductDetailActivity_ detail = controller.get();
        detail.skuLayout.performClick();
        Intent spec = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Pausing before the result and resuming after it follows the order of a real return, so
        // any reload done on resume runs as it would in use.
        controller.pause();
        shadowOf(detail).receiveResult(spec, Activity.RESULT_OK, new Intent().putExtra("skuid", skuId));
        controller.resume();
        await(() -> detail.product.CurSku.Id == skuId);
    }

    /** The group-buy countdown moves, and by no more seconds than passed. */
    static void assertCountsDown(ProductDetailActivity_ detail) throws Exception {
        // Counting starts only after waiting out the reload's restart, so the reading is not taken
        // across a reset.
        Thread.sleep(1000); // a reload's countdown starts again from the server's time left
        long start = System.nanoTime();
        int before = secondsLeft(detail);
        Thread.sleep(2500);
        int moved = before - secondsLeft(detail);
        // With 2.5 s asleep, moved must be at least 1 and at most the whole seconds elapsed plus
        // 1, so 1 to 3 when nothing is slow.
        assertTrue("moved " + moved, moved >= 1 && moved <= (System.nanoTime() - start) / 1000000000L + 1);
    }

    static int secondsLeft(ProductDetailActivity_ detail) {
        // Runs pending main-thread updates first, so the text holds the latest tick.
        shadowOf(Looper.getMainLooper()).idle();
        String[] p = detail.countdownText.getText().toString().split("\\D+"); // [days,] hours, minutes, seconds
        // The last three digit groups are read as seconds, minutes and hours; for groups 1, 02,
        // 03, 04 this gives 4 + 60×3 + 3600×2 = 7384.
        int n = p.length, s = Integer.parseInt(p[n - 1]) + 60 * Integer.parseInt(p[n - 2]) + 3600 * Integer.parseInt(p[n - 3]);
        // A fourth group counts as days: 7384 + 86400×1 = 93784.
        return n > 3 ? s + 86400 * Integer.parseInt(p[0]) : s;
    }

    @Test
    public void groupBuyCountdownGoesOnAfterLeavingAndOncePerSecondAfterReloads() throws Exception {
        ActivityController<ProductDetailActivity_> controller = controller(1201);
        // The countdown text is filled asynchronously, so the first check waits for it.
        await(() -> controller.get().countdownText.length() > 0);
        controller.pause().resume(); // e.g. back from the login screen
        assertCountsDown(controller.get());
        pickSku(controller, 1101); // the only group-buy product has one SKU, so away and back
        pickSku(controller, 1201);
        // After leaving to SKU 1101 and coming back to SKU 1201, the countdown must still move
        // about once per second.
        assertCountsDown(controller.get());
    }

    @Test
    public void lowerScoresOfAReloadClearTheStarsAbove() throws Exception {
        ActivityController<ProductDetailActivity_> controller = controller(1101); // 4.8 stars, comment 5 stars
        Object store = field(server, "s"); // the server's ratings drop to 2
        ((ObjectNode) ((Map<?, ?>) field(store, "products")).get(1)).put("Score", 2);
        // Every stored comment's Score drops to 2 as well.
        for (Object comment : (List<?>) field(store, "comments")) {
            ((ObjectNode) comment).put("Score", 2);
        }
        // Moving to SKU 1102 reloads from the changed server data.
        pickSku(controller, 1102);
        ProductDetailActivity_ detail = controller.get();
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // instance.
        assertSame(noStar(detail), detail.scoreStar3.getDrawable().getConstantState());
        assertSame(noStar(detail), detail.commentStar3.getDrawable().getConstantState());
    }

    /**
     * Looks the field up among those declared on the owner's runtime class, so fields declared
     * only in a superclass are not found.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The empty-star drawable's constant state, for comparing with what a star view shows.
     */
    static Object noStar(ProductDetailActivity_ detail) {
        return detail.getDrawable(R.mipmap.icon_score_no).getConstantState();
    }
}
