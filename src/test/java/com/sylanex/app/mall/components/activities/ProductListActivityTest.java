/*
 * Drives the product list screen under Robolectric, opening it by category id or keyword through
 * the generated intent builder. Each test uses AppTest's await to poll until the asynchronous load
 * has reached the list adapter, and only then acts. The tests cover the sort menu, the right-hand
 * filter menu, the empty hint for a keyword with no hits, and turning a scene on and off. The sort
 * test then taps a row and checks the detail intent it starts. Each test builds its own activity,
 * so no test shares state with another.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.MallScreens.layout;
import static com.sylanex.app.mall.components.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.components.MallScreens;
import com.sylanex.app.mall.entities.content.ProductListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = MallScreens.TALL)
public class ProductListActivityTest extends AppTest {

    /**
     * setup() runs create, start, resume and visible, so the views exist and the first load has
     * begun by the time the activity is returned.
     */
    private static ProductListActivity_ open(ProductListActivity_.IntentBuilder builder) {
        return Robolectric.buildActivity(ProductListActivity_.class, builder.get()).setup().get();
    }

    private static ProductListActivity_.IntentBuilder intent() {
        return ProductListActivity_.intentBuilder(RuntimeEnvironment.getApplication());
    }

    /**
     * Casts the adapter's first row to ProductListEntity and reads its Name. This only works while
     * the adapter serves those entities, and it throws if the list is empty.
     */
    private static String first(ProductListActivity_ list) {
        return ((ProductListEntity) list.productListView.getAdapter().getItem(0)).Name;
    }

    @Test
    public void categoryListSortsByPriceAndOpensAProduct() throws Exception {
        final ProductListActivity_ list = open(intent().setCategoryId(1));
        // Waits until both category-1 products are on screen, so the sort acts on a loaded list
        // rather than an empty one.
        await(() -> text(layout(list), "水果生日蛋糕") != null && text(layout(list), "派对气球套装") != null);
        list.sortTab.performClick();
        // Picks the sort option at position 3. The test expects it to keep both products and put
        // "水果生日蛋糕" first.
        list.menuListView.performItemClick(null, 3, 3);
        await(() -> list.productListView.getAdapter().getCount() == 2 && "水果生日蛋糕".equals(first(list)));
        // Tapping row 0 must start ProductDetailActivity_ with id 1201 in "productId". The default
        // of 0 makes a missing extra fail visibly.
        list.productListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(1201, next.getIntExtra("productId", 0));
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        final ProductListActivity_ list = open(intent().setCategoryId(1));
        // filterGroups turns non-null once the filter options have loaded. The filter tab is
        // opened only after that, and after both products are listed.
        await(() -> list.productListView.getAdapter() != null && list.productListView.getAdapter().getCount() == 2 && list.filterGroups != null);
        list.filterTab.performClick();
        // Chooses the entry at position 2 of the right-hand menu and applies it with the left OK
        // button, which should leave one product.
        list.menuRight.performItemClick(null, 2, 2);
        list.okButtonLeft.performClick();
        await(() -> list.productListView.getAdapter().getCount() == 1 && "水果生日蛋糕".equals(first(list)));
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyHint() throws Exception {
        final ProductListActivity_ list = open(intent().setKeywords("钢琴"));
        // A keyword with no match must show "暂无相关商品".
        await(() -> text(layout(list), "暂无相关商品") != null);
        // It must also not show a category product, so the hint is not appearing over stale rows.
        assertNull(text(layout(list), "派对气球套装"));
    }

    @Test
    public void uncheckingTheSceneShowsAllProductsAgain() throws Exception {
        final ProductListActivity_ list = open(intent().setCategoryId(1));
        await(() -> list.productListView.getAdapter() != null && list.productListView.getAdapter().getCount() == 2 && list.scenes != null);
        list.sceneTab.performClick();
        list.menuListView.performItemClick(null, 1, 1);
        list.okButton.performClick();
        // The adapter count includes footer views, so the footer count is subtracted. For example,
        // a count of 1 with 1 footer means 0 products remain once the scene at position 1 is
        // applied.
        await(() -> list.productListView.getAdapter().getCount() - list.productListView.getFooterViewsCount() == 0);
        // Choosing the same scene entry again and confirming unchecks it, and the list must go
        // back to both products.
        list.sceneTab.performClick();
        list.menuListView.performItemClick(null, 1, 1);
        list.okButton.performClick();
        await(() -> list.productListView.getAdapter().getCount() == 2);
    }
}
