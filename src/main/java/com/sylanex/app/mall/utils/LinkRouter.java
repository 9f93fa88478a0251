/*
 * Opens the screen that a link model points to: the link type, compared without regard to case,
 * picks the activity, and LinkUrl supplies its argument. A null context or link, an unknown type,
 * or some empty or unusable URLs end the call without starting anything.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylanex.app.mall.components.activities.CaseListActivity_;
import com.sylanex.app.mall.components.activities.CategoryActivity_;
import com.sylanex.app.mall.components.activities.OrderDetailActivity_;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;
import com.sylanex.app.mall.components.activities.ProductListActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.entities.LinkModel;

public class LinkRouter {

    public static void openLink(Context context, LinkModel link) {
        if (null == context || null == link) {
            return;
        }
        // LinkType must not be null, since calling toLowerCase on it would throw
        // NullPointerException.
        switch (link.LinkType.toLowerCase()) {
            case "productlist":
                if (TextUtils.isEmpty(link.LinkUrl)) {
                    return;
                } else {
                    // For product lists, LinkUrl is used as the search keywords.
                    ProductListActivity_.intentBuilder(context).setKeywords(link.LinkUrl).start();
                }

                break;
            case "category":
                CategoryActivity_.intentBuilder(context).start();
                break;
            case "http":
                if (TextUtils.isEmpty(link.LinkUrl)) {
                    return;
                } else {
                    WebViewActivity_.intentBuilder(context).url(link.LinkUrl).showShareMenuItem(true).start();
                }
                break;
            case "productdetail":
                if(!TextUtils.isEmpty(link.LinkUrl)){
                    // Only all-digit ids open a product: "123" opens product 123, while "12a" or
                    // "-5" is skipped. A digit string beyond int range, such as "99999999999",
                    // makes parseInt throw, and this case has no catch.
                    if(TextUtils.isDigitsOnly(link.LinkUrl)){
                        int productId = Integer.parseInt(link.LinkUrl);
                        ProductDetailActivity_.intentBuilder(context).productId(productId).start();
                    }
                }
                break;
            case "order":
                // The order code is passed on even when LinkUrl is empty or null.
                OrderDetailActivity_.newBuilder(context).setOrderCode(link.LinkUrl).start();
                break;
            case "secene":
                if (!TextUtils.isEmpty(link.LinkUrl)) {
                    try {
                        // Unlike productdetail, a non-numeric or out-of-range id here is caught
                        // and only logged.
                        int caseId = Integer.parseInt(link.LinkUrl);
                        CaseListActivity_.intentBuilder(context).setSecondId(caseId).start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
