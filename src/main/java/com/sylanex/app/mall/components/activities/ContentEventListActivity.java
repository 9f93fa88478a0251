/*
 * Hosts a search-result list of content events. setupPageInfo sets the cache key and page name,
 * then setupViews binds the back control, sizes the search label's drawable, shows the keywords
 * and adds a list fragment of type "search" for those keywords.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.ContentEventListFragment_;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;

public class ContentEventListActivity extends BaseActivity {

    FrameLayout leftContainer;

    TextView searchView;

    String keywords;

    ImageLoader imageLoader;

    void setupPageInfo() {
        cacheKey = "ContentEventListActivity";
        pageName = "活动事件搜索";
        setupViews();
    }

    void setupViews() {

        bindClickListener(leftContainer);

        // 16 dp converted to pixels, used as both the width and the height of the label's
        // drawable.
        int drawableWidth = (int) CommonUtils.dpToPx(this, 16f);

        imageLoader.setDrawableBounds(searchView, drawableWidth, drawableWidth, 0);
        searchView.setText(keywords);

        // A fragment already in the container, as after the activity is recreated, is kept rather
        // than stacked with a second copy.
        if (getRootFragmentManager().findFragmentById(R.id.layout_container) != null) {
            return;
        }
        FragmentTransaction transaction = getRootFragmentManager().beginTransaction();

        try {
            Fragment fragment = ContentEventListFragment_.builder()
                    .setType("search").setKeyword(keywords).build();

            transaction.add(R.id.layout_container,fragment);
            transaction.commit();

        } catch (Exception e) {
            // A failure while building or committing leaves the container empty; the error is only
            // printed.
            e.printStackTrace();
        }
    }

    void openKeywordSearch() {
        KeywordSearchActivity_.builder(this)
                .setOpenMode(3).start();
    }
}
