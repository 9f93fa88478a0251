package com.sylanex.app.mall.components.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.SupportingServicesAdapter;
import com.sylanex.app.mall.entities.product.ProductEntity;

/**
 * 配套服务: every supporting service of the product passed as the "product" extra, one row each.
 */
public class SupportingServiceActivity extends BaseActivity {

    TextView titleView;

    FrameLayout leftContainer;

    RecyclerView servicesView;

    ProductEntity product;

    /**
     * Runs once views are bound; product must hold the "product" extra.
     */
    void initViews() {
        cacheKey = "SupportingServiceActivity";
        pageName = "配套服务";
        setText(titleView, "配套服务");
        bindClickListener(leftContainer);

        servicesView.setLayoutManager(new LinearLayoutManager(this));
        servicesView.setAdapter(new SupportingServicesAdapter(this, product.SupportingServices));
    }
}
