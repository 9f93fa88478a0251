package com.sylanex.app.mall.components.activities;

import android.support.v4.app.g;
import android.support.v4.app.o;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.ContentEventListFragment_;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;

/**
 * Search-result page that shows event content for the given keywords.
 */
public class ContentEventListActivity extends BaseActivity {

    FrameLayout leftContainer;

    TextView searchView;

    String keywords;

    ImageLoader viewStyler;

    /**
     * Called once the views are bound, so setupViews can use them.
     */
    void setupPageInfo() {
        cacheKey = "ContentEventListActivity";
        pageName = "活动事件搜索";
        setupViews();
    }

    void setupViews() {

        bindClickListener(leftContainer);

        int drawableWidth = (int) CommonUtils.dpToPx(this, 16f);

        viewStyler.setDrawableBounds(searchView, drawableWidth, drawableWidth, 0);
        // keywords is null if the launching intent carried no "keywords" extra.
        searchView.setText(keywords);

        o transaction = m().a();

        // An exception while building the fragment is only printed, which leaves the container
        // empty.
        try {
            g fragment = ContentEventListFragment_.builder()
                    .source("search").keywords(keywords).build();

            transaction.a(R.id.layout_container,fragment);
            transaction.c();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openKeywordSearch() {
        KeywordSearchActivity_.builder(this)
                .searchType(3).start();
    }
}
