/*
 * Shows the collection screen: initData sets cacheKey and pageName, then fills the container with
 * a new CollectionFragment_.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.CollectionFragment_;

/**
 * 收藏
 */


public class CollectionActivity extends BaseActivity {

    void initData(){
        cacheKey = "CollectionActivity";
        pageName = "我的收藏";
        showFragment();
    }

    void showFragment(){
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Any exception while building or committing the fragment is printed and swallowed,
        // leaving the container unchanged.
        try {
            Fragment fragment = CollectionFragment_.builder().build();
            transaction.replace(R.id.container,fragment).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
