/*
 * Shows two lists of party events for the current user, switched by tabType. Tab 1 lists signed-up
 * events, and tab 2 lists published events filtered by a status chosen from a horizontal strip.
 * setupLists builds the filter strip, the content adapter and its empty footer, then calls
 * selectTab. selectTab styles the tabs, toggles the panels and, through loadTab, fetches page
 * pageIndex for the city from cityService. onListLoaded appends each page into pagingData, picks
 * the footer and reinstalls the pull-to-refresh handler. Refresh, tab switches, filter taps and
 * new intents reset pagingData to null and pageIndex to 1 before reloading, while load-more only
 * increments pageIndex.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.ContentBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.ContentAdapter;
import com.sylanex.app.mall.components.adapters.CreateActivitiesTitleAdapter;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MinePartyActivitiesActivity extends BaseActivity{
    
    ImageView backButton;

    RecyclerView contentList;

    PtrClassicFrameLayout refreshLayout;

    AccountBusiness urlBuilder;

    View firstPanel, secondPanel, firstIndicator, secondIndicator;

    TextView firstTabText, secondTabText;

    RecyclerView filterList;

    RelativeLayout createdTab, secondTab;

    ImageView filterArrow;

    /**
     * A value of 1 selects the signed-up list and 2 the published list. selectTab styles any other
     * value like tab 2, but loadTab and openWebPage act only on 1 and 2.
     */
    int tabType = 1;

    /**
     * Status sent to getPublishedEvents; -10 matches the first filter item, which starts selected.
     */
    int selectedStatus = -10;

    /**
     * One-based page requested next; load-more increments it and every reset returns it to 1.
     */
    int pageIndex = 1;
    /**
     * Read by setupPullToRefresh to choose whether load-more is offered; onListLoaded clears it
     * once all items, or none, have arrived.
     */
    boolean hasMore = true;
    CreateActivitiesTitleAdapter filterAdapter;
    CityBusiness cityService;

    /**
     * When false, setupLists resets selectedStatus to -10; when true, it keeps the current status
     * and highlights its tab.
     */
    boolean restoreFilter;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, and the lists are rebuilt with a fresh adapter
        // starting at page 1.
        setIntent(intent);
        pagingData = null;
        pageIndex = 1;

        setupLists();
    }

    void initView() {
        cacheKey = "MinePartyActivitiesActivity";
        pageName = "我的聚会活动";

        // setupLists ends with selectTab, so this call also triggers the first load.
        bindClickListener(backButton);
        
        setupLists();
    }

    void setupLists(){
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        filterList.setLayoutManager(layoutManager1);

        // Display order follows insertion order. Each status is passed as-is to
        // getPublishedEvents.
        filterItems = new ArrayList<>();
        // currentFilter serves as a scratch reference while each item is built; after this block
        // it points at the last item added, the one with status -1.
        currentFilter = new FilterItem();
        currentFilter.status = -10;
        currentFilter.selected = true;
        currentFilter.label = "全部";

        filterItems.add(currentFilter);
        currentFilter = new FilterItem();
        currentFilter.status = 2;
        currentFilter.selected = false;
        currentFilter.label = "已发布";

        filterItems.add(currentFilter);

        currentFilter = new FilterItem();
        currentFilter.status = 0;
        currentFilter.selected = false;
        currentFilter.label = "未发布";

        filterItems.add(currentFilter);

        currentFilter = new FilterItem();
        currentFilter.status = 1;
        currentFilter.selected = false;
        currentFilter.label = "审核中";

        filterItems.add(currentFilter);

        currentFilter = new FilterItem();
        currentFilter.status = -9;
        // 已结束
        currentFilter.label = "已结束";

        filterItems.add(currentFilter);

        currentFilter = new FilterItem();
        currentFilter.status = -1;
        currentFilter.selected = false;
        currentFilter.label = "审核失败";

        filterItems.add(currentFilter);

        filterAdapter = new CreateActivitiesTitleAdapter(this,filterItems);

        filterList.setAdapter(filterAdapter);

        filterAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<FilterItem>() {
            @Override
            public void onItemClick(View view, int position, FilterItem item) {
                // A filter tap reloads page 1 directly, without the loading dialog; onListLoaded
                // still calls dismissDialog.
                filterAdapter.selectTab(item.status);
                selectedStatus = item.status;
                pagingData = null;
                pageIndex = 1;
                requestPublishedEvents(selectedStatus);
            }
        });

        if(!restoreFilter) {
            selectedStatus = -10;
        } else {
            filterAdapter.selectTab(selectedStatus);
        }
        
        //content
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contentList.setLayoutManager(layoutManager);

        // The adapter starts with no items; onListLoaded supplies them through setItems.
        contentAdapter = new ContentAdapter(this, null);
        contentList.setAdapter(contentAdapter);

        // One view serves as both the no-events footer and the no-more-data footer; its login
        // button is hidden here.
        emptyView = layoutInflater.inflate(R.layout.view_no_collection_login, null);

        emptyIcon = (ImageView) emptyView.findViewById(R.id.imageview_icon);
        emptyText = (TextView) emptyView.findViewById(R.id.textview_tip);

        Button loginButton = (Button) emptyView.findViewById(R.id.button_login);
        loginButton.setVisibility(View.GONE);
        imageLoader.loadResourceImage(emptyIcon,R.mipmap.pic_empty_activite,0);


        // location must be set before selectTab below, because both request methods read its
        // longitude and latitude.
        location = cityService.getCurrentCity();

        contentAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ContentEntity>() {
            @Override
            public void onItemClick(View view, int position, ContentEntity item) {
                // In tab 1, types 0 and 2 open the item's H5Url through a signed URL, and type 1
                // opens product details only when its SKU id is positive. In tab 2, every item
                // except those with status 1 opens the release editor.
                if(tabType == 1) {
                    if(item.Type == 0 ||
                            item.Type == 2) {
                        openUrlWithParams(item.H5Url, item.Title, null);
                    } else if(item.Type == 1 && item.ProInfo != null &&
                            item.ProInfo.SKUId > 0) {
                        ProductDetailActivity_.intentBuilder(MinePartyActivitiesActivity.this).
                                productId(item.ProInfo.SKUId).start();
                    }
                } else if(tabType == 2){
                    if(item.Status != 1)
                        openReleasePage(item.Id);
                }
            }
        });
        // Separate listener for the share, edit and enroll actions on each item; share suppresses
        // the activity transition animation.
        contentAdapter.setOnItemClickListener(new ContentAdapter.ContentActionListener() {
            @Override
            public void onShare(int position, ContentEntity item) {
                ShareActivity_.intent(MinePartyActivitiesActivity.this).shareEntity(item.ShareInfo).start();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onEdit(final int position, final ContentEntity item) {
                openReleasePage(item.Id);
            }

            @Override
            public void onViewEnroll(int position, ContentEntity item) {
                RegistrationActivity_.builder(MinePartyActivitiesActivity.this).withId(item.EventId).start();
            }
        });
        selectTab(tabType);
    }
    

    CityResponseEntity location;
    ContentAdapter contentAdapter;

    View emptyView;
    TextView emptyText;
    ImageView emptyIcon;

    BasePagingModel<ContentEntity> pagingData;

    void setupPullToRefresh() {
        PtrDefaultHandler handler;
        // The handler kind depends on hasMore as left by the latest onListLoaded. For example, 20
        // items of a total of 20 set it false, so only refresh is offered.
        if(hasMore) {
            // refresh and load more
            handler = new in.srain.cube.views.ptr.PtrDefaultHandler2() {
                @Override
                public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                    pagingData = null;
                    pageIndex = 1;
                    selectTab(tabType);
                }

                @Override
                public void onLoadMoreBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                    // pagingData is kept, so the next page is appended to the items already shown.
                    pageIndex++;
                    selectTab(tabType);
                }
            };
        } else {
            // refresh only
            handler = new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                    pagingData = null;
                    pageIndex = 1;
                    selectTab(tabType);
                }
            };
        }
        refreshLayout.setPtrHandler(handler);
        // Reset after the handler is chosen so that the next onListLoaded decides again from fresh
        // data.
        hasMore = true;
    }

    void onListLoaded(BaseModel<BasePagingModel<ContentEntity>> response) {
        // Drops a response that arrives after the activity is destroyed.
        if(isDestroyed()) {
            return;
        }

        dismissDialog();
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("MinePartyActivitiesActivity");
        
        // The footer is cleared first and set again only for the empty and end-of-list cases, so a
        // partial list shows no footer.
        contentAdapter.setFooterView((View) null);
        
        if(pagingData == null) {
            pagingData = new BasePagingModel<>();
            pagingData.Items = new ArrayList<>();
        }

        // A failed or empty response adds nothing but still runs the footer logic on the items
        // already held, and TotalCount keeps its previous value.
        if(response != null && response.Result && response.Data != null) {
            pagingData.TotalCount = response.Data.TotalCount;
            if(response.Data.Items != null) pagingData.Items.addAll(response.Data.Items);
        }

        // Example with pages of 10 and TotalCount 25: after pages 1 and 2 the counts differ and no
        // footer shows. After page 3, 25 equals 25, so the no-more-data footer appears without the
        // icon and hasMore turns false.
        if(pagingData.Items.size() == 0) {
            emptyText.setText(R.string.mine_party_noactivity);
            hasMore = false;
            emptyIcon.setVisibility(View.VISIBLE);
            contentAdapter.setFooterView(emptyView);
        } else if(pagingData.TotalCount == pagingData.Items.size()) {
            emptyText.setText(R.string.system_nomoredata);
            emptyIcon.setVisibility(View.GONE);
            hasMore = false;
            contentAdapter.setFooterView(emptyView);
        }

        // The whole accumulated list is passed each time, not just the new page.
        contentAdapter.setItems(pagingData.Items);

        setupPullToRefresh();
    }

    ImageLoader imageLoader;

    ContentBusiness activityService;

    void openWebPage(String url, String title) {
        if(isDestroyed()) {
            return;
        }
        WebViewActivity_.IntentBuilder_ builder;
        // An empty url opens nothing. Tab 1 hides the web page header, tab 2 shows it, and any
        // other tab value returns without opening.
        if(!TextUtils.isEmpty(url)) {
            if(tabType == 1) {
                builder = WebViewActivity_.intentBuilder(this).
                        url(url).title(title).isHeaderVisibility(false);
            } else if(tabType == 2) {
                builder = WebViewActivity_.intentBuilder(this).
                        url(url).title(title).isHeaderVisibility(true);
            } else {
                return;
            }
            builder.rightContainerMode(1).start();
        }
    }

    void openUrlWithParams(String rawUrl, String title, HashMap<String, String> params) {
        // The raw URL and the optional params go through buildSignedUrl before opening; the title
        // passes through unchanged.
        String signedUrl = urlBuilder.buildSignedUrl(rawUrl, params);
        openWebPage(signedUrl, title);
    }

    void onTabClick(View v) {
        // A view other than the two tabs keeps tabType but still resets paging and reloads the
        // current tab.
        if(v.equals(createdTab)) {
            tabType = 1;
        } else if(v.equals(secondTab)) {
            tabType = 2;
        }
        pagingData = null;
        pageIndex = 1;
        selectTab(tabType);
    }

    
    void openReleaseWithoutId() {
        // The id is concatenated into the query string, so null here yields the literal text null
        // as the id.
        openReleasePage(null);
    }

    void openReleasePage(final String id) {
        // The page opens only while write-storage permission is held. Otherwise a request with
        // code 1000 is made, after an explanatory dialog when one is due, and nothing opens now.
        if(CommonUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openUrlWithParams("https://m.partymall.example/lend/release/party?id="+id, null, null);
        } else{
            if (!CommonUtils.shouldShowPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                CommonUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
            } else {
                MessageDialog.Builder dialogBuilder = new MessageDialog.Builder();

                // The dialog is two thirds of the screen wide and a fifth of it high, for example
                // 720 by 384 on a 1080 by 1920 screen. Confirming dismisses it and then requests
                // the permission with the same code 1000.
                dialogBuilder
                        .setCancelable(true)
                        .setContext(this)
                        .setMessage(getString(R.string.jurisdictionstatement))
                        .setTitle(getString(R.string.explian))
                        .setWidth(2 * screenWidth / 3)
                        .setHeight(screenHeight / 5)
                        .setConfirmText(getString(R.string.message_ok))
                        .setListener(new MessageDialog.OnMessageListener() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                dialog.dismiss();
                                CommonUtils.requestPermission(MinePartyActivitiesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                            }
                        });
                MessageDialog dialog = dialogBuilder.build();
                dialog.show();
            }
        }
    }

    FilterItem currentFilter;
    List<FilterItem> filterItems;
    /**
     * One entry of the status filter strip; status is the value sent to getPublishedEvents, and
     * label is the displayed text.
     */
    public class FilterItem {
        public String label;
        public int status;
        public boolean selected;
    }
    
    void setListMode(boolean isList) {
        // true shows the filter strip, its arrow and the first panel, which is what tab 2 uses;
        // false shows only the second panel, which is what tab 1 uses.
        if(isList) {
            filterList.setVisibility(View.VISIBLE);
            filterArrow.setVisibility(View.VISIBLE);
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.GONE);
        } else {
            secondPanel.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            filterArrow.setVisibility(View.GONE);
            firstPanel.setVisibility(View.GONE);
        }
    }

    void refreshWithDialog() {
        // Shows a loading dialog before the request; onListLoaded dismisses it.
        showLoadingDialog(true).show();
        requestSignedUpEvents();
    }

    void requestSignedUpEvents() {
        // The service is called on the calling thread and its result goes straight to
        // onListLoaded; the adapter mode is cleared afterwards.
        final BaseModel<BasePagingModel<ContentEntity>> response = activityService.getSignedUpEvents(pageIndex,location.getLongitude(),location.getLatitude());
        onListLoaded(response);
        contentAdapter.setMode((String) null);
    }

    void loadWithDialog(int status) {
        showLoadingDialog(true).show();
        requestPublishedEvents(status);
    }

    void requestPublishedEvents(int status){
        // Same flow as the signed-up request but filtered by status, with the adapter set to
        // create mode afterwards.
        final BaseModel<BasePagingModel<ContentEntity>> response = activityService.getPublishedEvents(pageIndex,location.getLongitude(),location.getLatitude(),status);
        onListLoaded(response);
        contentAdapter.setMode("create");
    }
    
    void loadTab(int tabType) {
        // Any tabType other than 1 or 2 loads nothing.
        if(tabType == 1) {
            refreshWithDialog();
        } else if(tabType == 2) {
            loadWithDialog(selectedStatus);
        }
    }
    
    void selectTab(int tabType) {
        // The active tab is bold at size 17 and enabled, and the other is normal at 15 and
        // disabled; tab 1 hides the filter strip.
        if(tabType == 1) {
            firstTabText.setEnabled(true);
            firstTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            firstTabText.setTextSize(17);

            secondTabText.setEnabled(false);
            secondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            secondTabText.setTextSize(15);

            firstIndicator.setVisibility(View.VISIBLE);
            secondIndicator.setVisibility(View.GONE);

            setListMode(false);
        } else {
            secondTabText.setEnabled(true);
            secondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            secondTabText.setTextSize(17);

            firstTabText.setEnabled(false);
            firstTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstTabText.setTextSize(15);

            secondIndicator.setVisibility(View.VISIBLE);
            firstIndicator.setVisibility(View.GONE);

            setListMode(true);
        }

        // Loading always follows the restyle, so every caller of selectTab also fetches data for
        // the current pageIndex.
        loadTab(tabType);
    }
}
