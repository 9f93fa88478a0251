/*
 * Shows a paged set of event categories for the content home screen, with a scrolling tab strip
 * above the pager and the current city in the title bar. A location bus event starts the first
 * category load. The server list is filtered into the tab list, and refreshPages() then rebuilds
 * one list fragment per tab and sets a new pager adapter. The tab strip from initIndicator() and
 * the pager adapter both read the shared categories field, and the pager takes its pages from
 * categoryFragments at the same index. ContentHomeFragment_ binds the views and runs
 * loadCategories() and buildCategories() off the UI thread, and handleCategories() and
 * refreshPages() on it.
 */
package com.sylanex.app.mall.components.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.CityPickerActivity_;
import com.sylanex.app.mall.components.activities.KeywordSearchActivity_;
import com.sylanex.app.mall.components.extensions.GradientIndicator;
import com.sylanex.app.mall.components.views.TitleTextView;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.LocationModel;
import com.sylanex.app.mall.entities.content.ContentEventCategoryEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ContentHomeFragment extends BaseFragment {

    LinearLayout leftContainer;

    CityBusiness cityBusiness;
    LocationModel location;
    /**
     * Category list as returned by getContentCategories(). It stays null until a successful
     * response, which is what lets a later Event_Location retry the load.
     */
    List<ContentEventCategoryEntity> allCategories;
    /**
     * Tabs actually shown: an optional "near" entry first, then allCategories minus the codes
     * "mall" and "content". buildCategories() replaces the list as a whole.
     */
    List<ContentEventCategoryEntity> categories;
    /**
     * One list fragment per entry of categories, built by refreshPages() in the same order, so
     * pager page i shows the category at index i.
     */
    List<ContentEventListFragment> categoryFragments = new ArrayList<>();
    /**
     * Tab strip adapter created in initIndicator(). It is null until the first onResume(), which
     * is why refreshPages() checks it.
     */
    CommonNavigatorAdapter categoryNavigator;
    ImageLoader imageLoader;
    MemoryStore userStore;

    LinearLayout titleLayout;
    TextView cityText;
    MagicIndicator magicIndicator;
    ViewPager categoryPager;


    @Override
    protected void handleBusEvent(Message2 event) {
        EventType eventType = event.getEvent();
        // Only a location event that arrives while allCategories is null triggers a load. Later
        // ones just update location, which buildCategories() reads the next time it runs.
        if(eventType.equals(EventType.Event_Location)){
            this.location = (LocationModel) event.getValue();
            if (this.allCategories == null) loadCategories();
        }
        // A null or empty value clears the city label rather than keeping the old name.
        if(eventType.equals(EventType.Event_BG_LocationChange)){
            String value = (String) event.getValue();
            if (!TextUtils.isEmpty(value)){
                cityText.setText(value);
            } else {
                cityText.setText("");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);
    }

    @Override
    public void onResume(){
        // Runs on every resume, so the tab strip and its pager binding are rebuilt each time. It
        // needs the views bound by onViewChanged().
        initIndicator();
        super.onResume();
    }

    void handleCategories(BaseModel<List<ContentEventCategoryEntity>> result){
        if (isInvalid()) return;
        // A null result is ignored. A failed one shows its Message and leaves allCategories null.
        if (result != null) {
            if (result.Result) {
                this.allCategories = result.Data;
                buildCategories();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    /**
     * Called from ContentHomeFragment_.onViewChanged() after the views are bound.
     */
    void setPageInfo() {
        this.pageName = "活动首页";
        this.cacheKey = "ContentHomeFragment";
    }

    /**
     * Rebuilds the tab list from scratch on each call, into a new list that replaces the old one
     * when complete (two location events can build at once on background threads).
     */
    void buildCategories(){
        List<ContentEventCategoryEntity> categories = new ArrayList<>();

        // A known location adds a "nearby" category in front
        if (this.location != null && (this.location.latitude > 0 || this.location.longitude > 0)){
            ContentEventCategoryEntity category = new ContentEventCategoryEntity();
            category.Name = "附近";
            // Id -999 and Code "near" mark this entry, which exists only on the client. Example: a
            // location of (0, 0) adds no tab, while (31.2, 121.5) puts this tab at index 0.
            category.Id = -999;
            category.Code = "near";
            categories.add(0,category);
        }
        if (this.allCategories != null && this.allCategories.size() > 0){
            for (ContentEventCategoryEntity result:this.allCategories){
                // Codes are compared in lower case, so "Mall" and "CONTENT" are dropped too.
                // Example: [Mall, Music, Content] with a known location becomes [near, Music].
                if (!result.Code.toLowerCase().equals("mall") && !result.Code.toLowerCase().equals("content")){
                    categories.add(result);
                }
            }

        }
        this.categories = categories;
        refreshPages();
    }

    void refreshPages(){
        // Tells the tab strip that the count and titles read from categories may have changed.
        if (this.categoryNavigator != null){
            this.categoryNavigator.notifyDataSetChanged();
        }
        // categoryFragments is cleared and rebuilt only when there is at least one category. With
        // none, the previous fragments are kept.
        if (this.categories != null && this.categories.size() > 0){
            if (this.categoryFragments != null && this.categoryFragments.size() > 0){
                this.categoryFragments.clear();
            }
            for (ContentEventCategoryEntity result:this.categories){
                // The "near" tab gets a "near" list. Every other tab becomes a "search" list for
                // its category name.
                ContentEventListFragment frag = ContentEventListFragment_.builder().setType(
                        result.Code.toLowerCase().equals("near") ? "near" : "search"
                ).setCategoryName(result.Name).build();
                this.categoryFragments.add(frag);
            }
        }
        // With no pager view, the fragments are built but no adapter is set.
        if (this.categoryPager == null) return;
        // A fresh adapter is set each time so the pager rereads its count and pages.
        EventCategoryPagerAdapter adapter = new EventCategoryPagerAdapter(getChildFragmentManager());
        this.categoryPager.setAdapter(adapter);
    }

    void loadCategories(){
        handleCategories(this.cityBusiness.getContentCategories());
    }

    /**
     * Reads the outer fields live, so each call reflects the latest categories and
     * categoryFragments.
     */
    class EventCategoryPagerAdapter extends FragmentPagerAdapter {

        public EventCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return categoryFragments == null?null:categoryFragments.get(i);
        }

        @Override
        public int getCount() {
            return categoryFragments == null?0:categoryFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions get an empty title instead of an exception.
            return categories != null && categories.size() > position?categories.get(position).Name:"";
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter names each page's fragment by this id. It reuses a fragment the
            // child FragmentManager already holds under that name instead of calling getItem(). In
            // range, the id is the category's hashCode.
            if (categories == null || categories.size() <= position) return super.getItemId(position);
            return categories.get(position).hashCode();
        }
    }

    void initIndicator(){
        // The city from getCityName() replaces the layout text only when it is non-empty.
        String city = this.cityBusiness.getCityName();
        if (!TextUtils.isEmpty(city)) this.cityText.setText(city);

        // Keeps up to three pages on each side of the current one alive, so switching to nearby
        // tabs doesn't rebuild their lists.
        this.categoryPager.setOffscreenPageLimit(3);


        final CommonNavigator commonNavigator = new CommonNavigator(activity);
        // A pivot of 0.5 scrolls the selected tab toward the middle of the strip. With adjust mode
        // off, tabs keep their own widths and scroll rather than sharing the width evenly.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdjustMode(false);
        this.categoryNavigator = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return categories == null?0:categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientIndicator indicator = new GradientIndicator(context);
                // Both gradient ends use the same color, so the indicator is a solid 4 dp line.
                indicator.setGradientColors(magicIndicator.getContext().getResources().getColor(
                        R.color.black_333333), magicIndicator.getContext().getResources().getColor(
                        R.color.black_333333));
                indicator.setRoundRadius(0);
                indicator.setMode(GradientIndicator.MODE_MATCH_EDGE);
                indicator.setLineHeight(CommonUtils.dpToPx(context,4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                String name = categories != null?categories.get(index).Name:"";
                TitleTextView titleView = new TitleTextView(context);
                titleView.setText(name);
                // Normal and selected colors are the same. The selected tab stands out only by its
                // 21 vs 14 text size and bold weight.
                titleView.setTextColor(getResources().getColor(R.color.black_333333));
                titleView.setNormalColor(getResources().getColor(R.color.black_333333));
                titleView.setSelectedColor(getResources().getColor(R.color.black_333333));

                titleView.setSelectTextSize(21);
                titleView.setNormalTextSize(14);

                titleView.setSelectTextBold(true);
                titleView.setNormalTextBold(false);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and the pager then moves the strip
                        // through the binding below.
                        categoryPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
        commonNavigator.setAdapter(this.categoryNavigator);
        magicIndicator.setNavigator(commonNavigator);
        // bind() adds a page-change listener on each call. Clearing first keeps repeated
        // onResume() calls from stacking listeners, and it also removes any other listener on the
        // pager.
        categoryPager.clearOnPageChangeListeners();
        ViewPagerHelper.bind(magicIndicator, categoryPager);
    }

    void openCityPicker(){
        CityPickerActivity_.intentBuilder(this).withOpenSource(1).start();
    }

    void openSearch(){
        KeywordSearchActivity_.builderFromFragment(this)
                .setOpenMode(3).start();
        // Zero enter and exit animations make the search screen appear without a transition.
        activity.overridePendingTransition(0,0);
    }

}
