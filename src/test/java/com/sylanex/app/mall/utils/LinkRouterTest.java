/*
 * Checks LinkRouter.openLink one link type at a time. Each LinkModel is routed from a plain
 * created activity, and the intent that gets started, if any, is read back from that activity's
 * shadow. A link whose value does not fit its type, or whose type is unknown, starts nothing.
 */
package com.sylanex.app.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.components.activities.CaseListActivity_;
import com.sylanex.app.mall.components.activities.CategoryActivity_;
import com.sylanex.app.mall.components.activities.OrderDetailActivity_;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;
import com.sylanex.app.mall.components.activities.ProductListActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.entities.LinkModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LinkRouterTest extends AppTest {
    /** The callers (home screen, ad, push) route from an activity. */
    private final Activity from = Robolectric.buildActivity(Activity.class).create().get();

    private Intent open(String type, String url) {
        LinkModel link = new LinkModel();
        link.LinkType = type;
        link.LinkUrl = url;
        LinkRouter.openLink(from, link);
        // Null when openLink started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    // Each link type opens its screen with the link's value in the extra that screen reads.
    @Test
    public void linkTypesOpenTheirScreens() {
        Intent i = open("ProductList", "气球");
        assertEquals(ProductListActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("气球", i.getStringExtra("keywords"));
        // A category link needs no value, so a null LinkUrl still opens the category screen.
        assertEquals(CategoryActivity_.class.getName(), open("category", null).getComponent().getClassName());
        i = open("http", "https://www.example.com/a");
        assertEquals(WebViewActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("https://www.example.com/a", i.getStringExtra("url"));
        i = open("productdetail", "1201");
        assertEquals(ProductDetailActivity_.class.getName(), i.getComponent().getClassName());
        // The string value is parsed into an int extra, so "1201" gives 1201.
        assertEquals(1201, i.getIntExtra("productId", 0));
        i = open("order", "SO1");
        assertEquals(OrderDetailActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("SO1", i.getStringExtra("orderCode"));
        // "secene" routes to the case list, with "12" parsed into the int extra secendId.
        i = open("secene", "12");
        assertEquals(CaseListActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getIntExtra("secendId", 0));
    }

    // An empty or malformed value and an unknown type open nothing.
    @Test
    public void badLinksOpenNothing() {
        assertNull(open("productlist", ""));
        // Values that don't parse as whole numbers, such as "12a" or "x", start no screen.
        assertNull(open("productdetail", "12a"));
        assertNull(open("secene", "x"));
        // "coupon" is not a type the router knows.
        assertNull(open("coupon", "1"));
    }
}
