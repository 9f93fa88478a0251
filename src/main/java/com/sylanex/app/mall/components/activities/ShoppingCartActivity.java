package com.sylanex.app.mall.components.activities;

import android.support.v4.app.FragmentManager;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.ShoppingCartFragment_;

/**
 * 购物车 as a page of its own (opened from the product detail): it hosts the cart fragment with its
 * back arrow shown, which closes this page.
 */
public class ShoppingCartActivity extends BaseActivity {

    void initViews() {
        cacheKey = "ShoppingCartActivity";
        pageName = "购物车";

        // After a re-creation the fragment manager has already restored the cart.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.layout_fragmentcontainer) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.layout_fragmentcontainer, ShoppingCartFragment_.builder().withShowBack(true).build())
                    .commit();
        }
    }
}
