/*
 * Hosts a two-tab screen that pages between a contact list fragment and an address list fragment
 * in a ViewPager, with a MagicIndicator tab strip above it. initPage sets the page identifiers and
 * then calls initViews, which fills the titles and fragments lists in matching order. The pager
 * adapter and the navigator adapter both read those shared lists by index, so tab i and page i
 * stay paired. Tapping a title moves the pager, and the helper binding moves the indicator when
 * the pager is swiped.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.AddressListFragment;
import com.sylanex.app.mall.components.fragments.AddressListFragment_;
import com.sylanex.app.mall.components.fragments.ContactListFragment;
import com.sylanex.app.mall.components.fragments.ContactListFragment_;
import com.sylanex.app.mall.components.views.TitleTextView;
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

public class ContactActivity extends BaseActivity {
    /**
     * These views are assigned by the subclass's view lookup before initPage runs; initViews
     * dereferences all three, so calling it earlier would throw.
     */
    FrameLayout layout_leftcontainer;
    MagicIndicator magicIndicator;
    ViewPager viewpager_contract;

    List<String> titles;
    /**
     * Holds the fragments in the same order as titles: index 0 is the contact list and index 1 is
     * the address list.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    void initPage() {
        cacheKey = "ContactActivity";
        pageName = "常用信息";
        initViews();
    }

    void initViews(){
        bindClickListener(layout_leftcontainer);
        titles = new ArrayList<>();
        // The title order must match the fragment order added below, or tabs and pages would be
        // mismatched.
        titles.add(getString(R.string.contract));
        titles.add(getString(R.string.addresses));
        ContactListFragment contactFragment = ContactListFragment_.builder().build();
        AddressListFragment addressFragment = AddressListFragment_.builder().build();
        fragments.add(contactFragment);
        fragments.add(addressFragment);

        // The pager reads its pages from the shared fragments list through the inner adapter.
        viewpager_contract.setAdapter(new ContactPagerAdapter(getSupportFragmentManager()));

        CommonNavigator indicatorTitle = new CommonNavigator(this);
        // With adjust mode off, titles keep their own width instead of being stretched to share
        // the strip.
        indicatorTitle.setAdjustMode(false);
        indicatorTitle.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles and the page count from fragments; both are 2
                // after initViews.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getColorValue(R.color.black_333333));
                // Wrap-content mode makes the underline as wide as the title text, and its height
                // is 2dp converted to pixels.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(CommonUtils.dpToPx(context, 2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                String title = titles == null ? "" : titles.get(index);
                TitleTextView textView = new TitleTextView(context);
                textView.setText(title);
                textView.setTextSize(15);
                textView.setNormalColor(getColorValue(R.color.black_333333));
                // The normal and selected colors are the same, so only the bold toggle marks the
                // selected tab.
                textView.setSelectedColor(getColorValue(R.color.black_333333));
                textView.setNormalTextBold(false);
                textView.setSelectTextBold(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each listener keeps its own tab position; tapping tab
                        // 1 shows the address list.
                        viewpager_contract.setCurrentItem(index);
                    }
                });
                return textView;
            }
        });

        magicIndicator.setNavigator(indicatorTitle);
        // Binding forwards pager scroll and selection events to the indicator, which keeps the
        // underline in step with swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager_contract);
        ViewPagerHelper.bind(magicIndicator, viewpager_contract);
        // The screen starts on the contact list tab.
        viewpager_contract.setCurrentItem(0);
    }

    /**
     * Pager adapter backed by the activity's fragments list. FragmentPagerAdapter keeps created
     * fragments in the manager, so getItem is only asked for a position that has none yet.
     */
    class ContactPagerAdapter extends FragmentPagerAdapter {

        ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments == null ? null : fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the matching title, or an empty string when position is past the end of
            // titles.
            return titles == null ? "" : titles.size() > position ? titles.get(position) : "";
        }

    }
}
