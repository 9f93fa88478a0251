/*
 * Shows event content in a two-column staggered grid that loads pages as the user scrolls.
 * loadPage asks contentLoader for the current page, filtered by the type, category and keyword
 * fields and by the current city's name and coordinates. It passes the result to onContentLoaded,
 * which appends the items, advances pageNumber, shows or hides the end footer and clears the
 * loading flag. The scroll listener calls loadPage again once the last loaded item is visible and
 * more remain. onSetup resets paging if the city changed since the last load, and a
 * location-change event always reloads from page one.
 */
package com.sylanex.app.mall.components.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.api2.SearchBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.ContentAdapter;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动事件列表Fragment
 */
public class ContentEventListFragment extends BaseFragment {

    /**
     * Filter values passed to searchEvents. ContentEventListFragment_ reads them from the "key",
     * "type" and "categoryName" arguments.
     */
    String keyword;
    String type;
    String categoryName;

    /**
     * 内容列表适配器
     */
    ContentAdapter adapter;
    /**
     * 列表控件
     */
    RecyclerView recyclerView;
    /**
     * 页码
     */
    int pageNumber = 1;
    /**
     * 是否已经加载过第一页
     */
    boolean loaded = false;

    /**
     * 城市服务类
     */
    CityBusiness cityProvider;

    /**
     * 内容加载类
     */
    SearchBusiness contentLoader;

    /**
     * 承载内容数据的实体类
     */
    BasePagingModel<ContentEntity> pagingData;
    MemoryStore appUtils;

    /**
     * 缺省图控件
     */
    View emptyView;
    TextView emptyText;
    AccountBusiness urlBuilder;

    /**
     * City id recorded by loadPage. onSetup compares it with the current id to choose between a
     * full reset and keeping the loaded pages.
     */
    int lastCityIndex = 0;

    /**
     * Grid position restored once, after the next onContentLoaded, when scrollPending is set and
     * the value is positive. onSetup resets it to 0 when the city has changed.
     */
    int scrollTarget = 0;
    boolean scrollPending = false;

    @Override
    protected void handleBusEvent(final Message2 msg) {
        // loading is cleared so that loadPage does not return early on a request still marked as
        // in flight. pagingData is cleared so the new city's items replace the old ones instead of
        // being appended.
        if (msg.getEvent().equals(EventType.Event_LocationChangeCompleted)) {
            pageNumber = 1;
            pagingData = null;
            loading = false;
            loadPage();
        }
    }


    void onContentLoaded(final BaseModel<BasePagingModel<ContentEntity>> result) {
        if (isInvalid()) return;

        // The footer is removed first and added back below only when the end is reached, so it
        // does not stay after more pages arrive.
        adapter.setFooterView((View)null);

        // Null after a reset. A fresh empty list is created so accumulation starts over.
        if (pagingData == null) {
            pagingData = new BasePagingModel<ContentEntity>();
            pagingData.Items = new ArrayList<ContentEntity>();
        }

        // A null or failed result, or one without Data, keeps the previous items and TotalCount
        // and leaves pageNumber unchanged. onContentLoaded(null) therefore only redraws the list.
        if (result != null && result.Result && result.Data != null) {
            pagingData.TotalCount = result.Data.TotalCount;
            if (result.Data.Items != null) {
                pagingData.Items.addAll(result.Data.Items);

                if (pagingData.Items.size() > 0) {
                    pageNumber +=1;
                }
            }
        }

        // Because pageNumber is already the next page, pageNumber - 1 pages of 20 have been loaded
        // and the end footer shows once they cover TotalCount. An empty list always shows it.
        if (pagingData.TotalCount <= (pageNumber - 1) * 20 || pagingData.Items.size() == 0) {
            // Example with TotalCount 45: after the first 20 items pageNumber is 2, and 20 < 45 so
            // there is no footer. After the third page the list holds 45 items and pageNumber is
            // 4, and 60 >= 45 so the footer is shown.
            adapter.setFooterView(emptyView);
        }

        adapter.setItems(pagingData.Items);

        // The position is restored once and the flag is then cleared, so later page loads keep the
        // user's scroll position.
        if (scrollPending && scrollTarget>0) {
            recyclerView.scrollToPosition(scrollTarget);
            scrollPending = false;
        }


        // loaded makes the next initList redisplay the kept items instead of fetching again.
        // loading is cleared last so that scrolling can request the next page.
        loaded = true;
        loading = false;
    }

    /**
     * 打开Web页面
     *
     * @param url       跳转后的Url
     * @param title     页面标题
     * @param showShare 是否显示分享按钮
     */
    void openWebPage(final String url, final String title, final String contentID, final boolean showShare){
        if (isInvalid()) return;

        // An empty or null url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intentBuilder(activity)
                    .url(url)
                    .title(title)
                    .rightContainerMode(1)
                    .eventId(contentID)
                    .isOpenScreenManager(true)
                    .showShareMenuItem(showShare)
                    .start();
        }
    }

    /**
     * 打开有Url参数的Web页面
     *
     * @param url       页面跳转地址
     * @param title     页面标题
     * @param params    传递的参数数组
     * @param showShare 是否显示分享按钮
     */
    void openWebPageWithParams(final String url, final String title, final HashMap<String, String> params, String contentID, boolean showShare) {
        // buildSignedUrl runs on a background thread in the generated subclass. openWebPage then hops
        // back to the UI thread.
        openWebPage(urlBuilder.buildSignedUrl(url, params), title, contentID, showShare);
    }


    void initTitle() {
        cacheKey = "ContentEventListFragment";
        pageName = "活动事件列表";
    }

    /**
     * 初始化内容列表
     */
    void initList() {
        // The view_no layout is reused as a 20dp end-of-list footer, with its image and text
        // hidden.
        emptyView = layoutInflater.inflate(R.layout.view_no, null);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.imageview_backgroud);
        imageView.setVisibility(View.GONE);

        emptyText = (TextView) emptyView.findViewById(R.id.textview_text);
        emptyText.setVisibility(View.GONE);


        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                (int) CommonUtils.dpToPx(activity, 20));
        emptyView.setLayoutParams(params);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContentAdapter(activity, null);
        adapter.setDisplayType(1);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ContentEntity>() {
            @Override
            public void onItemClick(View itemView, int position, ContentEntity item) {

                // Types 0 and 2 open the item's H5Url. The url goes through openWebPageWithParams
                // when an auth token exists and opens unsigned otherwise. Type 1 opens the product
                // only when its SKUId is positive, and any other type does nothing.
                if (item.Type == 0 || item.Type == 2)
                {
                    if (!TextUtils.isEmpty(CommonUtils.getAuthToken(activity))) {
                        openWebPageWithParams(item.H5Url, item.Title, null, item.Id, true);
                    } else {
                        openWebPage(item.H5Url, item.Title, item.Id, true);
                    }
                } else if (item.Type == 1) {

                    if (item.ProInfo != null && item.ProInfo.SKUId > 0) {
                        ProductDetailActivity_.intentBuilder(activity)
                                .productId(item.ProInfo.SKUId)
                                .eventId(item.Id)
                                .start();
                    }
                }
            }
        });


        // 初始化滚动事件
        recyclerView.clearOnScrollListeners();
        // Old listeners are cleared first because initList runs on every onSetup; without this,
        // each setup would add one more load-more listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            /**
             * 给上拉加载更多添加滚动事件
             */
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();
                // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved
                // between spans to close gaps. invalidateSpanAssignments then drops the cached
                // span assignments.
                manager.setGapStrategy(0);

                manager.invalidateSpanAssignments();
                // Gets one last-visible position per span, and the largest is the furthest item
                // shown. Example: with 20 items loaded and spans reporting 18 and 19, max is 19
                // and 19 + 1 equals the 20 loaded items. The next page is then requested if
                // TotalCount exceeds the layout's item count.
                int[] lastPositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                int max = maxValue(lastPositions);
                int lastDisplayIndex = manager.getItemCount();

                // 已经在加载中的话,直接返回.
                if (loading) return;

                if (pagingData == null || pagingData.Items == null) return;

                // 判断最后的index,如果加载的item数和totalcount已经一直了,就不需要再加载.
                if (pagingData.Items.size()!=(max+1) || pagingData.TotalCount<=lastDisplayIndex) return;

                // 已滚动到最后一项,加载下一页
                loadPage();
            }

        });


        // The first setup fetches page one. Later setups only rebuild the adapter from the kept
        // pagingData.
        if (!loaded) {
            loadPage();
        } else {
            onContentLoaded(null);
        }
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array. That plus one never equals a list size, so the
     * scroll listener then loads nothing.
     */
    private int maxValue(int[] vals){
        int maxVal = Integer.MIN_VALUE;
        for (int v : vals){
            if (v > maxVal){
                maxVal = v;
            }
        }

        return maxVal;
    }


    /**
     * Set by loadPage and cleared by onContentLoaded or by a location reset. While it is true,
     * loadPage and the scroll listener both return early.
     */
    boolean loading = false; // 是否正在加载更多


    /**
     * 加载内容
     */
    void loadPage() {
        if (loading) return;
        loading = true;

        CityResponseEntity city = cityProvider.getCurrentCity();
        // Recorded before the search so that onSetup can later tell whether the city has changed.
        lastCityIndex = cityProvider.getCurrentCityId();

        // Blocking call. ContentEventListFragment_ runs loadPage on a background thread and posts
        // onContentLoaded to the UI thread.
        BaseModel<BasePagingModel<ContentEntity>> result = contentLoader.searchEvents(pageNumber, type, cityProvider.getCityName(), city.getLongitude(), city.getLatitude(), categoryName, keyword);

        onContentLoaded(result);
    }

    @Override
    public void onSetup() {
        super.onSetup();
        int cityId = cityProvider.getCurrentCityId();
        // A city change since the last load discards the pages, scroll target and flags, so
        // initList fetches page one. Otherwise the kept list is redisplayed, and scrollPending
        // asks onContentLoaded to restore the position.
        if (lastCityIndex != cityId) {
            pageNumber = 1;
            pagingData = null;
            loaded = false;
            loading = false;
            scrollTarget = 0;
        }
        else {
            scrollPending = true;
        }

        initList();
    }

}
