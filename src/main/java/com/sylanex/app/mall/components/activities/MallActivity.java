/*
 * Shows the mall home screen: initData places a new HomeFragment_ into the container view.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v4.app.FragmentTransaction;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.HomeFragment_;

public class MallActivity extends BaseActivity {
    void initData() {
        cacheKey = "MallActivity";
        pageName = "示例商城首页";

        showHomeFragment();
    }

    void showHomeFragment() {
        FragmentTransaction transaction = getRootFragmentManager().beginTransaction();
        // Exceptions from replace or commit are only printed, which leaves the container empty.
        try {
            transaction.replace(R.id.container, HomeFragment_.builder().build()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
