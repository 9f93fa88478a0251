/*
 * Shows the category page by placing one category fragment into the container view.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.CategoryFragment_;

@SuppressLint("Registered")
public class CategoryActivity extends BaseActivity {

    /**
     * Sets the cache key and page name, then adds the fragment; it needs the layout with
     * R.id.container already set.
     */
    void initialize() {
        cacheKey = "CategoryActivity";
        pageName = "商品分类页";
        showCategoryFragment();
    }

    void showCategoryFragment() {
        // Returns early if the container already holds a fragment, such as one restored after
        // recreation, so a second copy is not stacked on top.
        if (getRootFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = getRootFragmentManager().beginTransaction();
        try {
            transaction.add(R.id.container, CategoryFragment_.builder().build());
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
