/*
 * Shows the SKUs of one checkout item group in a list beneath a fixed title, with a clickable left
 * container. setupViews fills in the title and page fields once the views are bound, and then
 * setupSkuList builds the list adapter from groupEntity.
 */
package com.sylanex.app.mall.components.activities;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CheckoutItemPreviewAdapter;
import com.sylanex.app.mall.entities.account.CheckoutItemGroupEntity;

public class CheckOutItemPreviewActivity extends BaseActivity {

    TextView titleView;

    FrameLayout leftContainer;

    ListView skuListView;

    CheckoutItemGroupEntity groupEntity;

    void setupViews() {
        cacheKey = "CheckOutItemPreviewActivity";
        pageName = "选购商品列表";
        setTextRes(titleView, R.string.choosecommodity);
        bindClickListener(leftContainer);
        setupSkuList();
    }

    void setupSkuList() {
        // groupEntity and its Skus must be set before this runs; groupEntity is dereferenced
        // without a null check.
        CheckoutItemPreviewAdapter adapter = new CheckoutItemPreviewAdapter(this.groupEntity.Skus, this);
        skuListView.setAdapter(adapter);
    }
}
