/*
 * Hosts a two-page ViewPager, a category detail page and a scene page, and keeps a pair of tab
 * headers in step with it. Tab clicks and pager scroll-state changes both set selectedLayout and
 * then call updateTabs, which selects one tab, shows its underline and colours its label. The view
 * fields are bound by CategoryFragment_ and must be bound before onSetup runs, because
 * initViewPager dereferences them.
 */
package com.sylanex.app.mall.components.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.KeywordSearchActivity_;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment{
	RelativeLayout categoryLayout, sceneLayout;
	StickyGridHeadersGridView categoryGrid;
	TextView categoryTab,sceneTab;
	View sceneLine,categoryLine;
	ViewPager viewPager;
	
	/**
	 * Holds whichever of categoryLayout or sceneLayout is current. updateTabs compares against it,
	 * so it must be set before that method is called.
	 */
	RelativeLayout selectedLayout;
	/**
	 * Index order matters: index 0 is the category page and index 1 the scene page, matching the
	 * indices used in onTabClick and the scroll-state listener.
	 */
	List<Fragment> pages;
	@Override
	public void onSetup() {
		initViewPager();
	}
	void initTitle() {
		pageName = "分类";
		cacheKey = "CategoryFragment";
	}
	void initTag() {
		cacheKey = "CategoryFragment";
	}
	void leftcontainerOnclick() {
		activity.finish();
	}
    void imageviewSearch(){
		KeywordSearchActivity_.builderFromFragment(CategoryFragment.this).setOpenMode(1).start();
	}
	
	/**
	 * Views other than the two tab layouts leave the pager where it is but still refresh the tabs.
	 * Example: clicking sceneLayout scrolls to page 1, and updateTabs then deselects the category
	 * tab and highlights the scene tab.
	 */
	void onTabClick(View view){
		if (view.equals(categoryLayout)) {
			selectedLayout = categoryLayout;
			viewPager.setCurrentItem(0, true);
		} else if (view.equals(sceneLayout)) {
			selectedLayout = sceneLayout;
			viewPager.setCurrentItem(1, true);
		}
		updateTabs();
	}
	ViewPager.OnPageChangeListener pageChangeListener;
	private void initViewPager(){
		selectedLayout = categoryLayout;
		pages = new ArrayList<Fragment>();
		CategoryDetailFragment categoryDetailFragment = CategoryDetailFragment_.builder().build();
		CategorySceneFragment scenePagerFragment = CategorySceneFragment_.builder().build();
		pages.add(categoryDetailFragment);
		pages.add(scenePagerFragment);
		// Using the child fragment manager makes the two pages nested fragments owned by this
		// fragment.
		CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int position) {
		        // The parameter is the scroll state; the current page picks the tab.
		        selectedLayout = viewPager.getCurrentItem() == 0? categoryLayout : sceneLayout;
				updateTabs();
			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);
		// Draws the initial state, with the category tab selected, before any page change has
		// fired.
		updateTabs();
	}
	private class CategoryPagerAdapter extends FragmentPagerAdapter {
    	public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {

			return pages.get(position);
		}
		@Override
		public int getCount() {
			
			return pages.size();
		}
	}
	/**
	 * The two checks are independent. In each, only the selected branch sets both text colours, so
	 * the unselected branch changes just the selection and underline visibility.
	 */
	protected void updateTabs() {
		if (selectedLayout.equals(categoryLayout)) {
			categoryTab.setSelected(true);
			categoryLine.setVisibility(View.VISIBLE);
			categoryTab.setTextColor(getResources().getColor(R.color.yellow_ff822c));
			sceneTab.setTextColor(getResources().getColor(R.color.black_333333));
		}else {
			categoryTab.setSelected(false);
			categoryLine.setVisibility(View.GONE);
		}

		if (selectedLayout.equals(sceneLayout)) {
			sceneTab.setSelected(true);
			sceneLine.setVisibility(View.VISIBLE);
			categoryTab.setTextColor(getResources().getColor(R.color.black_333333));
			sceneTab.setTextColor(getResources().getColor(R.color.yellow_ff822c));
		}else {
			sceneTab.setSelected(false);
			sceneLine.setVisibility(View.GONE);
		}

	}

}
