/*
 * Shows a two-column grid of strategy entries from StrategyApi, one page at a time, filtered by an
 * optional keyword. It supports pull-to-refresh, a search screen and loading more entries on
 * scroll. initViews sets up the grid and handlers and then calls refresh. Every load goes through
 * loadStrategies, which fetches the current page and passes the result to renderStrategies.
 * renderStrategies keeps the first page's model, appends later pages' Items to it and attaches the
 * scroll listener that asks for the next page near the end of the list. Search results,
 * pull-to-refresh and clearing the keyword all set page back to 1 and pagingModel to null before
 * loading, so the next result replaces the list.
 */
package com.sylanex.app.mall.components.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.KeywordSearchActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.StrategyAdapter;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api2.StrategyApi;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.content.StrategyEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.HashMap;

public class StrategyFragment extends BaseFragment{
    /**
     * Used as the cacheKey in setupTitle; the subclass also tags its render, refresh and
     * URL-signing tasks with this id.
     */
    public static final String KEY = "StrategyFragment";
    StrategyApi strategyService;

    BitmapUtils contextHelper;

    ImageLoader imageLoader;

    AccountBusiness webUrlBuilder;

    RecyclerView recyclerView;

    PtrClassicFrameLayout refreshLayout;

    EditText searchEditText;
    ImageView clearButton;

    String url;

    String keywords;

    //Data
    BasePagingModel<StrategyEntity> pagingModel;

    /**
     * The 1-based page to request next. The scroll listener increments it, and every reset path
     * sets it back to 1.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * The search filter passed to getStrategies; null or empty means no filter. It is set from the
     * search screen's result, cleared by clearSearch and kept apart from keywords, which is read
     * from the arguments.
     */
    String keyword;
    private final Object lock = new Object();
    /**
     * True from the start of loadStrategies until renderStrategies ends. While it is set, the
     * scroll listener skips paging, so one scroll near the end does not request the same page
     * twice.
     */
    boolean loading = false;
    StrategyAdapter adapter;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Share data of the most recently clicked item. openStrategy passes it to the web view, so a
     * click sets it before the page opens.
     */
    ShareEntity shareEntity;

    /**
     * The listener is created and added once per view. Later calls see the stored listener and do
     * nothing, so repeated renders never stack listeners.
     */
    private void attachScrollListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!loading) {
                        synchronized (lock) {
                            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                            if (null != lm && lm instanceof StaggeredGridLayoutManager) {
                                // Ends up as the smallest entry of
                                // lastVisibleItemPositions, capped at the number of items held.
                                // It starts at MAX_VALUE so the cap applies only when items exist.
                                int lastVisiblePosition = Integer.MAX_VALUE;
                                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) lm;
                                int[] lastVisibleItemPositions = new int[gridLayoutManager.getSpanCount()];
                                gridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                                if(null != pagingModel && null != pagingModel.Items){
                                    lastVisiblePosition = pagingModel.Items.size();
                                }
                                for (int lastVisibleItemPosition : lastVisibleItemPositions) {
                                    lastVisiblePosition = Math.min(lastVisiblePosition, lastVisibleItemPosition);
                                }
                                // More pages exist only while fewer items are held than
                                // TotalCount. With 50 total and 20 held, paging goes on; at 50
                                // held it stops.
                                if (null != pagingModel && null != pagingModel.Items && pagingModel.Items.size() < pagingModel.TotalCount) {
                                    // Loads once the lowest last-visible position is past the
                                    // fifth-last item. With 20 items and spans ending at 17 and
                                    // 16, the value is 16, and 20 - 5 = 15 < 16 requests page 2. A
                                    // value of 15 would not.
                                    if(pagingModel.Items.size() - 5 < lastVisiblePosition && !loading) {
                                        page++;
                                        loadStrategies();// 加载更多
                                    }
                                }
                            }
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Handles the result of openSearch's request 1003. An empty Keywords extra keeps the current
     * keyword, but the list is reloaded from page 1 either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            if(!TextUtils.isEmpty(data.getStringExtra("Keywords"))){
                keyword = data.getStringExtra("Keywords");
                searchEditText.setText(this.keyword);
            }
            page = 1;
            pagingModel = null;
            refresh();
        }
    }

    /**
     * Runs after each fetch, including fetches that return null. It first clears the dialog, the
     * pull indicator and the footer, then merges any non-null result. loading is reset at the end
     * in every case, so a null result lets scrolling try again.
     */
    void renderStrategies(final BasePagingModel<StrategyEntity> pagingModel){
        dismissDialog();
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("StrategyFragment");
        adapter.setFooterView((View) null);
        // The clear button is shown only while a keyword is set.
        int visibility = !TextUtils.isEmpty(keyword)?View.VISIBLE:View.GONE;
        clearButton.setVisibility(visibility);
        // The first non-null result becomes the held model, and its TotalCount is kept from then
        // on; later pages only append their Items to it.
        if (null != pagingModel) {
            if (null == this.pagingModel) {
                this.pagingModel = pagingModel;
            }else if(null != pagingModel.Items){
                this.pagingModel.Items.addAll(pagingModel.Items);
            }
            this.adapter.setItems(this.pagingModel.Items);
            // The toast appears only for pages after the first, once the held items reach
            // TotalCount.
            if (null != this.pagingModel && null != this.pagingModel.Items&& page > 1 && this.pagingModel.Items.size() == this.pagingModel.TotalCount) {
                showLongToast(activity.getString(R.string.system_nomoredata));
            }
            // The listener is attached only after a non-null result. Later calls do nothing
            // because attachScrollListener checks for the stored listener.
            attachScrollListener();
        }
        loading = false;
    }

    /**
     * Does nothing when isInvalid() is true or the URL is empty. Otherwise it opens the web view
     * with the share menu and the stored shareEntity.
     */
    void openStrategy(String url, String title) {
        if(isInvalid()) return;
        if(!TextUtils.isEmpty(url)) {
            WebViewActivity_.intentBuilder(this).url(url).title(title).showShareMenuItem(true).shareEntity(this.shareEntity).start();
        }
    }

    /**
     * Signs the URL through webUrlBuilder and opens the signed result; params may be null, as the
     * item click passes it.
     */
    void openUrlWithParams(String url, HashMap<String, String> params, String title) {
        String signedUrl = webUrlBuilder.buildSignedUrl(url, params);
        openStrategy(signedUrl, title);
    }

    /**
     * Sets BaseFragment's cacheKey to KEY and gives the screen its page name.
     */
    void setupTitle(){
        this.cacheKey = KEY;
        this.pageName = "攻略";
    }

    /**
     * Expects the view fields to be bound already. The search box gets TYPE_NULL, so typing is off
     * and taps go to the search screen, and item animations are disabled. The method ends with
     * refresh, so setup also starts the first load.
     */
    void initViews() {
        // The search icon size: 16dp converted to pixels for this device.
        int size = (int) CommonUtils.dpToPx(activity, 16.0F);
        imageLoader.setDrawableBounds(searchEditText, size, size, 0);
        searchEditText.setInputType(InputType.TYPE_NULL);
        adapter = new StrategyAdapter(activity, null);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        //adapter click
        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<StrategyEntity>() {
            @Override
            public void onItemClick(View view, int position, StrategyEntity itemData) {
                shareEntity = new ShareEntity();
                shareEntity.title = itemData.Title;
                shareEntity.content = itemData.Roundup;
                shareEntity.url = itemData.H5Url;
                shareEntity.imageUrl = itemData.ListImageUrl;
                String authToken = CommonUtils.getAuthToken(activity);
                // A non-empty auth token means the H5 URL is signed before it opens; without a
                // token, the URL opens as is.
                if(!TextUtils.isEmpty(authToken)) {
                    openUrlWithParams(itemData.H5Url, null, itemData.Title);
                }else{
                    WebViewActivity_.intentBuilder(activity).title(itemData.Title).url(itemData.H5Url).showShareMenuItem(true).shareEntity(shareEntity).start();
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh resets paging and calls loadStrategies directly, without
                // refresh's loading dialog; renderStrategies ends the pull with refreshComplete.
                page = 1;
                pagingModel = null;
                loadStrategies();
            }
        });
        refresh();
    }

    @Override
    public void onSetup() {
        initViews();
    }

    /**
     * Removes the scroll listener and clears the field, so attachScrollListener adds a new one to
     * the next view's RecyclerView.
     */
    @Override
    public void onDestroyView() {
        if(null != scrollListener) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDestroyView();
    }

    //Logic methods
    void refresh() {
        // refresh shows the loading dialog, which renderStrategies dismisses, and then loads the
        // current page.
        showLoadingDialog(true).show();
        loadStrategies();
    }

    /**
     * Opens the keyword search in open mode 2, pre-filled with the current keyword when one is
     * set. The result comes back to onActivityResult under request code 1003.
     */
    void openSearch() {
        KeywordSearchActivity_.IntentBuilder builder = TextUtils.isEmpty(this.keyword)?
                KeywordSearchActivity_.builder(activity).setOpenMode(2):
                KeywordSearchActivity_.builder(activity).setOpenMode(2).setKeywords(keyword);

        builder.startForResult(1003);
    }

    void goBack(){
        activity.finish();
    }

    /**
     * Drops the keyword and reloads from page 1 without the loading dialog.
     */
    void clearSearch() {
        searchEditText.setText("");
        keyword = null;
        page = 1;
        pagingModel = null;
        loadStrategies();
    }

    /**
     * Sets loading before the fetch and passes the result, possibly null, straight to
     * renderStrategies, which clears the flag.
     */
    void loadStrategies() {
        loading = true;
        BasePagingModel<StrategyEntity> pagingModel = strategyService.getStrategies(page, pageSize, keyword);
        renderStrategies(pagingModel);
    }
}
