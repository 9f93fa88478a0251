/*
 * Shows cases in a pager with one CaseListFragment per scene and a tab strip bound to it.
 * initTitle calls initPager, which sets up the search button, the pager and the tabs, then calls
 * loadScenes. buildFragments fetches scenes from CategoryBusiness, puts an all-scenes entry with
 * key 0 first, builds one fragment per scene, hands them to bindScenes and selects the starting
 * page. Because fragments and scenes are built in the same order, a pager position and a tab
 * position refer to the same scene. Search results return through onActivityResult and are passed
 * to every fragment.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CategoryBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.fragments.CaseListFragment;
import com.sylanex.app.mall.components.fragments.CaseListFragment_;
import com.sylanex.app.mall.entities.content.SceneEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

@SuppressLint("Registered")
public class CaseListActivity extends BaseActivity {
    ImageView searchButton;
    FrameLayout toolbarContainer;
    ViewPager viewPager;
    MagicIndicator magicIndicator;
    View loadingView;

    List<SceneEntity> scenes;
    CategoryBusiness sceneService;

    /**
     * Key of the scene whose page is selected first; the default of 0 matches the all-scenes entry
     * at index 0.
     */
    int initialSceneKey;

    /**
     * Keywords given to each new fragment and replaced by search results.
     */
    String keywords;

    /**
     * Passed to every fragment as its merchantId.
     */
    String filter;

    ScenePagerAdapter pagerAdapter;
    net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter indicatorAdapter;

    /**
     * One fragment per entry of scenes, in the same order; both the pager adapter and
     * onActivityResult read it.
     */
    List<CaseListFragment> fragments = new ArrayList<>();

    void selectScene(int index) {
        showScene(index);
    }

    void showScene(int index) {
        if (isDestroyed()) return;
        dismissDialog();

        loadingView.setVisibility(View.VISIBLE);
        if(pagerAdapter != null) {
            // Lets the pager see pages added by bindScenes before setCurrentItem moves to index.
            pagerAdapter.notifyDataSetChanged();
        }
        this.viewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the search started from initPager uses request code 1000.
        if(requestCode == 1000) {
            if(resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    // A missing data intent keeps the previous keywords, and those are still
                    // passed to the fragments.
                    keywords = data.getStringExtra("Keywords");
                }

                if(fragments != null) {
                    for (CaseListFragment fragment : fragments) {
                        fragment.setKeywords(keywords);
                    }
                }
            }
        }
    }

    void initTitle() {
        pageName = "案例列表";
        cacheKey = "CaseListActivity";

        // Also runs initPager, so the pager and tabs are set up only once initTitle has been
        // called with the views present.
        bindClickListener(toolbarContainer);

        initPager();
    }

    void initPager() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeywordSearchActivity_.builder(CaseListActivity.this)
                        .startForResult(1000);
            }
        });

        pagerAdapter = new ScenePagerAdapter(getRootFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        indicatorAdapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows scenes, so tabs appear only after buildFragments has
                // filled the list and bindScenes has notified this adapter.
                return scenes == null ? 0 : scenes.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);

                indicator.setColors(getColorValue(R.color.yellow_ff822c));
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(CommonUtils.dpToPx(context, 2));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                String title = scenes != null ? scenes.get(position).Name : "";

                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
                titleView.setText(title);
                titleView.setTextSize(15);
                titleView.setNormalColor(getColorValue(R.color.black_333333));
                titleView.setSelectedColor(getColorValue(R.color.yellow_ff822c));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tapped tab moves the pager; ViewPagerHelper.bind below keeps the tab
                        // highlight in step as the pager scrolls.
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        };
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

        loadScenes();
    }

    void loadScenes() {
        showLoadingDialog(true).show();
        buildFragments();
    }

    void buildFragments() {
        // A null result becomes an empty list, so the page still shows the all-scenes tab.
        scenes = sceneService.getScenes();
        if(scenes == null) {
            scenes = new ArrayList<>();
        }
        SceneEntity all = new SceneEntity();
        all.Key = 0;
        all.Name = "全部";
        // Inserted at index 0, which shifts every fetched scene one place to the right.
        scenes.add(0, all);

        int index = 0;
        List<CaseListFragment> pages = new ArrayList<>();
        for (SceneEntity scene : scenes) {
            CaseListFragment fragment = CaseListFragment_.builder()
                    .keywords(keywords)
                    .merchantId(filter)
                    .scendId(scene.Key == 0 ? "" : scene.Key + "")
                    .build();
            pages.add(fragment);

            // Example: fetched keys [5, 7] with initialSceneKey 7 give scenes [0, 5, 7] and index
            // 2. With no match, index stays 0, and a later match overwrites an earlier one.
            if(scene.Key == initialSceneKey) {
                index = scenes.indexOf(scene);
            }
        }

        bindScenes(pages);

        selectScene(index);
    }

    void bindScenes(List<CaseListFragment> pages) {
        if(isDestroyed()) return;

        // The pages are added here, on the UI thread, and the pager told at once.
        fragments.addAll(pages);
        if(pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        if(indicatorAdapter != null) {
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    class ScenePagerAdapter extends FragmentPagerAdapter {
        public ScenePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title when scenes is null or shorter than position + 1.
            return scenes != null && scenes.size() > position ? scenes.get(position).Name : "";
        }
    }
}
