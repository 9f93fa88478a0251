/*
 * Shows the user's favourite items in a RecyclerView. When there are none, or no one is signed in,
 * it shows recommended events for the current city instead. onResume resets paging when data was
 * already loaded, rebuilds the list views through initViews, then calls loadPage. loadPage fetches
 * one page, turns the results into CollectionSection entries and hands them to the adapter.
 * Scrolling near the end bumps page and calls loadPage again, which appends to pagingData. Taps
 * open the item's H5 page, signed when an auth token is present, or start the login screen.
 */
package com.sylanex.app.mall.components.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.ContentBusiness;
import com.sylanex.app.mall.api2.SearchBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.components.adapters.CollectionAdapter;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionFragment extends BaseFragment {
	RecyclerView recyclerView;
	View loadingView;
	LinearLayout contentLayout, emptyLayout,headerLayout;
	FrameLayout backButton;
	Button retryButton;
	ImageView emptyIcon;
	TextView emptyText,titleText;
	MemoryStore accountUtils;
	ImageLoader imageLoader;
	AccountBusiness urlBuilder;
	CityBusiness locationProvider;
	SearchBusiness searchApi;
	ContentBusiness collectionApi;
	CollectionAdapter adapter;
	RecyclerView.OnScrollListener scrollListener;
	/**
	 * Accumulates favourite items across pages along with the server's TotalCount. Null means
	 * nothing has been loaded since the last reset.
	 */
	BasePagingModel<ContentEntity> pagingData ;
	/**
	 * Pages are 1-based, and the scroll listener advances the page number. onResume() resets it to 1 only
	 * when pagingData had already been loaded.
	 */
	int page = 1;
	/**
	 * The scroll listener loads more only while this is false. loadPage sets it false when the
	 * accumulated items number fewer than TotalCount.
	 */
	boolean hasMore = true;
	/**
	 * Rebuilt from scratch on each loadPage call.
	 */
	List<CollectionSection> sections;

	void openWebPage(String url, String title) {
		if (isInvalid()) {
			return;
		}
		if (!TextUtils.isEmpty(url)) {
			WebViewActivity_.intentBuilder(activity).url(url).title(title).rightContainerMode(1).start();
		}
	}

	/**
	 * Signs the URL through urlBuilder with the given params before opening it. onItemClick passes
	 * null params.
	 */
	void openWebPageWithParams(String url, String title, HashMap<String,String>  params ){
		url = urlBuilder.buildSignedUrl(url,params);
		openWebPage(url, title);
	}
	
    void showSections(List<CollectionSection> sections){
		adapter.setItems(sections);
    }
	public void initTitle() {
		cacheKey = "CollectionFragment";
    	pageName = "收藏";
    }
	/**
	 * This must run before loadPage, because loadPage passes its sections to the adapter created
	 * here. onResume() calls it on every invocation, so the adapter and listeners are recreated each
	 * time.
	 */
	void initViews() {
		headerLayout.setBackgroundResource(R.mipmap.bg_collect_head);
		titleText.setText(R.string.collection);
		titleText.setTextColor(getResources().getColor(R.color.black_333333));
		titleText.setTextSize(17f);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (activity!=null) {
					activity.finish();
				}
			}
		});

		loadingView.setVisibility(View.GONE);
		LinearLayoutManager lm = new LinearLayoutManager(activity,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(lm);
		adapter = new CollectionAdapter(activity, null);
		recyclerView.setAdapter(adapter);
		adapter.collectionListener = new CollectionAdapter.CollectionListener() {

            @Override
            public void onLoginClick() {
                LoginActivity_.intentFor(activity).start();
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onItemClick(ContentEntity contentEntity) {
            	if (!TextUtils.isEmpty(CommonUtils.getAuthToken(activity))) {
                    openWebPageWithParams(contentEntity.H5Url, contentEntity.Title,null);
				}else{
                    openWebPage(contentEntity.H5Url, contentEntity.Title);
				}
            }
        };
		
		
		// Removing the previous listener first keeps repeated onResume calls from stacking scroll
		// listeners that would each trigger loadPage.
		if (scrollListener != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                if (hasMore) {
                    // 还未加载完成
                    return;
                }

                // Each page is treated as 20 items. Example: with TotalCount 45 on page 2, 40 <
                // 45, so loading can continue; on page 3, 60 >= 45 stops it.
                if (pagingData != null && page * 20 >= pagingData.TotalCount) {
                    // 已全部加载
                    return;
                }

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads the next page once the last visible position is within two of the end, for
                // example position 18 or later among 20 items.
                if (lastVisibleItem >= recyclerView.getLayoutManager().getItemCount() - 2) {
                    // 需要加载更多
                    page++;
                    loadPage();
                }
            }
        };
		recyclerView.addOnScrollListener(scrollListener);
	}


	void loadPage(){
		// sections is nulled so the code below builds a fresh list rather than appending to the
		// old one.
		if (sections!=null) {
			sections = null;
		}
		// A non-empty auth token selects the favourites request; otherwise only recommendations
		// are requested.
		if (!TextUtils.isEmpty(CommonUtils.getAuthToken(activity)) ) {
			BaseModel result = collectionApi.getFavoriteEvents(page);
			if (result != null && result.Result && result.Data != null ) {
				if (((BasePagingModel) result.Data).Items != null && ((BasePagingModel) result.Data).Items.size() > 0) {
					if (pagingData==null) {
						pagingData = new BasePagingModel<ContentEntity>();
						pagingData.Items = new ArrayList<ContentEntity>();
					}
				    // Appends this page to the accumulated list, so the single favourites section
				    // built below carries every item loaded so far.
				    pagingData.Items.addAll(((BasePagingModel) result.Data).Items);
				    pagingData.TotalCount = ((BasePagingModel) result.Data).TotalCount;
				    if (pagingData.Items.size() < pagingData.TotalCount) {
						hasMore = false;
			        }
				    if (sections==null) {
				    	sections = new ArrayList<CollectionSection>();
				    	CollectionSection section = new CollectionSection();
						section.header = true;
						section.totalCount = ((BasePagingModel) result.Data).TotalCount;
						section.items = pagingData.Items.size()>0?pagingData.Items:null;
						section.type = 1;
						sections.add(section);
					}
				}else{//可能没有收藏的, 请求推荐
					// Reached when the favourites page came back with no items. The
					// recommendations request uses the current city's name and coordinates.
					CityResponseEntity currentCity = locationProvider.getCurrentCity();
					BaseModel recommendResult = searchApi.searchEvents(page, "search",locationProvider.getCityName(), currentCity.getLongitude(), currentCity.getLatitude(), null, null);
					if (recommendResult != null && recommendResult.Result && recommendResult.Data != null ) {
						if (((BasePagingModel) recommendResult.Data).Items != null && ((BasePagingModel) recommendResult.Data).Items.size() > 0) {
							// With no favourites, the list gets an empty, header-less type 1
							// section followed by a type 2 section that holds the recommendations
							// and has header set.
							if (sections==null) {
								sections = new ArrayList<CollectionSection>();
								CollectionSection section = new CollectionSection();
								section.header = false;
								section.items = null;
								section.type = 1;
								sections.add(section);
								CollectionSection recommendSection = new CollectionSection();
								recommendSection.header = true;
								recommendSection.items = ((BasePagingModel) recommendResult.Data).Items.size()>0?((BasePagingModel) recommendResult.Data).Items:null;
								recommendSection.type = 2;
								sections.add(recommendSection);
							}
						}        
					}
				}
				
			}        
		}else{
			CityResponseEntity currentCity = locationProvider.getCurrentCity();
			BaseModel recommendResult = searchApi.searchEvents(page, "search",locationProvider.getCityName(), currentCity.getLongitude(), currentCity.getLatitude(), null, null);
			if (recommendResult != null && recommendResult.Result && recommendResult.Data != null ) {
				if (((BasePagingModel) recommendResult.Data).Items != null && ((BasePagingModel) recommendResult.Data).Items.size() > 0) {
					// Signed-out layout: an empty type 1 section with header set, then a type 2
					// recommendation section whose header stays false.
					if (sections==null) {
						sections = new ArrayList<CollectionSection>();
						CollectionSection section = new CollectionSection();
						section.items = null;
						section.header = true;
						section.type = 1;
						sections.add(section);
						CollectionSection recommendSection = new CollectionSection();
						recommendSection.items = ((BasePagingModel) recommendResult.Data).Items.size()>0?((BasePagingModel) recommendResult.Data).Items:null;
						recommendSection.type = 2;
						sections.add(recommendSection);
					}
				}        
			}
		}
		// When the requests fail or return no items, sections stays null and the adapter keeps
		// what it showed before.
		if (sections!=null) {
			showSections(sections);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// page and pagingData are reset only when data was loaded earlier, so a new load starts at
		// page 1 instead of appending to old items.
		if (pagingData!=null) {
			page =1;
			pagingData = null;
		}
		initViews();
		loadPage();
	}



	/**
	 * One block of the list as passed to the adapter: type 1 holds favourites and type 2
	 * recommendations. totalCount is set only on the favourites section.
	 */
	public class CollectionSection {
		public boolean header;
		public int totalCount;
		public int type;
		public List<ContentEntity> items;
		
	}
}
