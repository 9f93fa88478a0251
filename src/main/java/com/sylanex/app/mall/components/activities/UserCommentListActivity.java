/*
 * Shows a product's user comments in two swipeable tabs, all comments and picture comments. Each
 * tab is backed by a UserCommentListFragment built from productId and the tab's Key. initPageInfo
 * sets page info and then calls setupViews, which needs the view fields already bound. setupViews
 * fills titles and builds one fragment per title in the same order, so index i of titles and of
 * fragments is the same tab. It then wires the ViewPager adapter to a MagicIndicator navigator so
 * tab taps and swipes stay in step.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.UserCommentListFragment;
import com.sylanex.app.mall.components.fragments.UserCommentListFragment_;
import com.sylanex.app.mall.entities.MagicIndicatorTitleEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class UserCommentListActivity extends BaseActivity {

    /**
     * Product whose comments are listed; stays 0 when no product id is provided.
     */
    int productId;

    FrameLayout leftContainer;
    FrameLayout rightContainer;
    MagicIndicator indicator;
    ViewPager viewPager;
    TextView titleView;

    View emptyView;
    List<MagicIndicatorTitleEntity> titles;
    /**
     * Filled in title order by setupViews and served by position through CommentPagerAdapter.
     */
    List<UserCommentListFragment> fragments = new ArrayList<>();

    void initPageInfo() {
        pageName = "用户评论列表";
        cacheKey = "UserCommentListActivity";
        setupViews();
    }

    void setupViews() {
        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.allcomment);
        emptyView = layoutInflater.inflate(R.layout.view_no, null);
        // Builds the default tabs only when titles is null: Key 0 for all comments, Key 1 for
        // picture comments. Each Key becomes the fragment's uploadImage argument.
        if (titles == null) {
            titles = new ArrayList<>();
            MagicIndicatorTitleEntity titleEntity = new MagicIndicatorTitleEntity();
            titleEntity.Key = 0;
            titleEntity.titleName = getString(R.string.myorder_all);
            titles.add(titleEntity);
            titleEntity = new MagicIndicatorTitleEntity();
            titleEntity.Key = 1;
            titleEntity.titleName = getString(R.string.picturecomment);
            titles.add(titleEntity);
        }

        for (MagicIndicatorTitleEntity titleEntity : titles) {
            UserCommentListFragment fragment = UserCommentListFragment_.builder()
                    .productId(productId)
                    .uploadImage(titleEntity.Key)
                    .build();
            fragments.add(fragment);
        }

        // The adapter is set only after the fragment list is complete, since its getCount reads
        // the list size.
        viewPager.setAdapter(new CommentPagerAdapter(getRootFragmentManager()));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(UserCommentListActivity.this);
                linePagerIndicator.setColors(getColorValue(R.color.yellow_ff822c));
                // Wrap-content mode sizes the 3 dp line to the title text rather than to the whole
                // tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(CommonUtils.dpToPx(context, 3));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                String name = "";
                if (titles != null) {
                    // The navigator passes indexes below getCount, which is titles.size(), so get
                    // stays in range.
                    name = titles.get(index).titleName;
                }
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView pagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(UserCommentListActivity.this);
                pagerTitleView.setText(name);
                pagerTitleView.setTextSize(15);
                pagerTitleView.setNormalColor(getColorValue(R.color.black_333333));
                pagerTitleView.setSelectedColor(getColorValue(R.color.yellow_ff822c));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title, so each title jumps to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards pager scrolls and page changes to the indicator, so the highlighted
        // title follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    class CommentPagerAdapter extends FragmentPagerAdapter {

        public CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter asks getItem only for pages it has not created yet; position i
            // maps straight to fragments.get(i).
            return fragments == null ? null : fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the default title; the visible tab titles come from the navigator instead.
            return super.getPageTitle(position);
        }
    }

}
