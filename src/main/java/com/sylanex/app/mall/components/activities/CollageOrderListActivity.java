/*
 * Lists orders under four tabs, fetched page by page from OrderBusiness's group-order calls and
 * shown through CollageOrderListAdapter in a pull-to-refresh list. initPage sets the cache key and
 * page name, then initViews builds the title bar, footer views and adapter, and loads the first
 * page. loadOrders uses currentTab to choose one of four fetches, and each result goes through
 * onOrderListLoaded. That method replaces or extends orderList, sets hasMore and the footer, and
 * installs a refresh handler. A tab click, a pull-down refresh or a successful delete resets
 * currentPage to 1 and orderList to null before reloading, while load-more increments currentPage
 * and appends.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.OrderBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.CollageOrderListAdapter;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.CollageOrderEntity;
import com.sylanex.app.mall.entities.account.CollageOrderItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.WxShareHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;

public class CollageOrderListActivity
    extends BaseActivity
{

    OrderBusiness orderBusiness;
    RelativeLayout allTab;
    RelativeLayout pendingTab;
    RelativeLayout succeededTab;
    RelativeLayout failedTab;
    TextView allTabText;
    TextView groupTabText;
    TextView separateTabText;
    TextView refundTabText;
    TextView titleText;
    View allTabIndicator;
    View groupTabIndicator;
    View separateTabIndicator;
    View refundTabIndicator;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    PtrClassicFrameLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Accumulator across pages. When it is null, the next response counts as a first page and
     * replaces the adapter's list.
     */
    CollageOrderEntity orderList;
    CollageOrderListAdapter orderAdapter;
    View footerView;
    View emptyView;
    TextView emptyText;
    ImageView emptyImage;
    WxShareHelper shareHelper;
    /**
     * 0 all, 1 pending, 2 succeeded, 3 failed. Any other value makes loadOrders and updateTabState
     * do nothing.
     */
    int currentTab;
    /**
     * Read by setupRefreshHandler to choose a handler with load-more. After it becomes true, only
     * the all-loaded branch with more than five items sets it back to false.
     */
    private boolean hasMore = false;
    /**
     * 1-based page number that the four load methods pass to OrderBusiness.
     */
    int currentPage = 1;

    /**
     * Ignored once the activity is destroyed, and a null response does nothing. Success reloads
     * the current tab from page 1; failure shows the server Message.
     */
    void handleResponse(BaseEntity response) {
        if (isDestroyed()) {
            return;
        }
        if (response!= null) {
            if ((response.Result)) {
                currentPage = 1;
                orderList = null;
                loadOrders();
            } else {
                showLongToast(response.Message);
            }
        }
    }

    /**
     * Merges one page into orderList and the adapter, then sets the footer, hasMore and the
     * refresh handler. The tab state and the refresh-complete call run before the response is
     * examined, so they also run for a null response.
     */
    void onOrderListLoaded(CollageOrderEntity response) {
        if (isDestroyed()) {
            return;
        }
        updateTabState();
        // Clears any footer from an earlier load, so a stale no-more or empty view does not
        // linger.
        orderAdapter.setFooterView(null);
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeFooterKey("CollageOrderListActivity");
        if (response!= null) {
            // On a null or empty first page the adapter gets an empty list with the no-order view
            // as footer. The method returns before the refresh handler and listeners are set.
            if ((response.Items) == null || response.Items.size() == 0) {
                // If a later page comes back empty, orderList and the adapter stay as they are and
                // hasMore keeps its value.
                if ((orderList) == null) {
                    orderAdapter.setItems(new ArrayList<CollageOrderItemEntity>());
                    orderAdapter.setFooterView(emptyView);
                }
                return;
            } else {
                if ((orderList) == null) {
                    // The first page's entity becomes the accumulator, and later pages are
                    // appended to its Items.
                    orderList = response;
                    if ((orderList.Items) == null) {
                        orderList.Items = new ArrayList<CollageOrderItemEntity>();
                    }
                    orderAdapter.setItems(response.Items);
                } else {
                    if ((response.Items)!= null) {
                        orderList.Items.addAll(response.Items);
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                // Example: TotalCount 45 with 20 items after page 1 gives 20 < 45, so hasMore
                // becomes true.
                if ((orderList.Items.size())<(orderList.TotalCount)) {
                    hasMore = true;
                }
                if (((orderList) == null)||((orderList.Items) == null)||((orderList.Items.size()) == 0)) {
                } else {
                    // Example: TotalCount 8 with 8 loaded enters this branch and, since 8 > 5,
                    // shows the no-more footer. With 4 of 4 loaded, no footer is added and hasMore
                    // keeps its earlier value.
                    if ((orderList.TotalCount) == (orderList.Items.size())) {
                        // everything is loaded: show the "no more data" footer once the list is long enough
                        if ((orderList.Items.size())>5) {
                            hasMore = false;
                            orderAdapter.setFooterView(footerView);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Fixed footer height of 50dp, converted to pixels for the screen
                            // density.
                            layoutParams.height = ((int) CommonUtils.dpToPx(this, 50.0f));
                            footerView.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Fewer items than TotalCount: no footer, and load-more is enabled.
                        orderAdapter.setFooterView(null);
                        hasMore = true;
                    }
                }
                // Rebuilt after every non-empty page so the handler matches the new hasMore.
                setupRefreshHandler();
            }
        }
        // Reattached on every call, null responses included. Tapping a row opens the detail screen
        // with jumpType 1 and that row's entity as extras.
        orderAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<CollageOrderItemEntity>() {

            @Override
            public void onItemClick(View view,int position,CollageOrderItemEntity item) {
                CollageDetailActivity_.createIntentBuilder(CollageOrderListActivity.this).withJumpType(1).withOrderItem(item).start();
            }

        });
        orderAdapter.setOrderActionListener(new CollageOrderListAdapter.OrderActionListener() {

            @Override
            public void onShare(int position,CollageOrderItemEntity entity) {
                // Shares the row's MiniProgramShareInfo through the WxShareHelper.
                shareHelper.shareMiniProgram(entity.MiniProgramShareInfo);
            }

            @Override
            public void onCancel(int position,CollageOrderItemEntity entity) {
                deleteOrder(entity);
            }

        });
    }

    /**
     * Calls OrderBusiness inline and passes the returned BaseEntity straight to handleResponse,
     * which reloads the tab on success.
     */
    void deleteOrder(CollageOrderItemEntity entity) {
        handleResponse(orderBusiness.deleteOrder(entity.OrderCode));
    }

    /**
     * A view that matches none of the four tabs leaves currentTab unchanged, but the list still
     * reloads from page 1.
     */
    void onTabClicked(View v) {
        if (v.equals(allTab)) {
            currentTab = 0;
        } else {
            if (v.equals(pendingTab)) {
                currentTab = 1;
            } else {
                if (v.equals(succeededTab)) {
                    currentTab = 2;
                } else {
                    if (v.equals(failedTab)) {
                        currentTab = 3;
                    }
                }
            }
        }
        currentPage = 1;
        orderList = null;
        loadOrders();
    }

    void initPage() {
        // Sets the base-class cache key and page name before initViews, which triggers the first
        // load.
        cacheKey = "CollageOrderListActivity";
        pageName = "拼团订单";
        initViews();
    }

    void initViews() {
        setTextRes(titleText, R.string.mine_collage);
        bindClickListener(rightContainer);
        // The left title button opens OrderListActivity_ with no transition animation and finishes
        // this screen, so the two order lists replace each other instead of stacking.
        TextView leftButton = new TextView(this);
        leftButton.setText(R.string.mine_order);
        leftButton.setTextColor(getColorValue(R.color.black_333333));
        leftButton.setTextSize(14.0f);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.gravity = Gravity.CENTER;
        leftButton.setLayoutParams(leftParams);
        leftContainer.addView(leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderListActivity_.intent(CollageOrderListActivity.this).start();
                overridePendingTransition(0,0);
                finish();
            }

        });
        // Footer for a fully loaded list: the no-data layout with its image hidden and the
        // no-more-data text shown.
        footerView = layoutInflater.inflate(R.layout.view_no, null);
        emptyImage = ((ImageView) footerView.findViewById(R.id.imageview_backgroud));
        emptyText = ((TextView) footerView.findViewById(R.id.textview_text));
        emptyText.setText(getString(R.string.system_nomoredata));
        emptyImage.setVisibility(View.GONE);
        // Used as the footer only when the first page has no items.
        emptyView = layoutInflater.inflate(R.layout.view_noorder, null);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts with a null item list until the first response sets its items.
        orderAdapter = new CollageOrderListAdapter(this, null);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setLayoutManager(manager);
        // With the field defaults, this first load fetches tab 0, page 1.
        loadOrders();
    }

    /**
     * Each branch passes currentPage to its fetch and hands the result to onOrderListLoaded.
     */
    void loadOrders() {
        if ((currentTab) == 0) {
            loadAllOrders();
        } else {
            if ((currentTab) == 1) {
                loadPendingOrders();
            } else {
                if ((currentTab) == 2) {
                    loadSucceededOrders();
                } else {
                    if ((currentTab) == 3) {
                        loadFailedOrders();
                    }
                }
            }
        }
    }

    void loadAllOrders() {
        onOrderListLoaded(orderBusiness.getAllGroupOrders(currentPage));
    }

    void loadPendingOrders() {
        onOrderListLoaded(orderBusiness.getPendingGroupOrders(currentPage));
    }

    void loadSucceededOrders() {
        onOrderListLoaded(orderBusiness.getSucceededGroupOrders(currentPage));
    }

    void loadFailedOrders() {
        onOrderListLoaded(orderBusiness.getFailedGroupOrders(currentPage));
    }

    /**
     * Enables the label and shows the indicator only for the current tab, and disables and hides
     * the other three.
     */
    void updateTabState() {
        if ((currentTab) == 0) {
            allTabText.setEnabled(true);
            allTabIndicator.setVisibility(View.VISIBLE);
            groupTabText.setEnabled(false);
            groupTabIndicator.setVisibility(View.GONE);
            separateTabText.setEnabled(false);
            separateTabIndicator.setVisibility(View.GONE);
            refundTabText.setEnabled(false);
            refundTabIndicator.setVisibility(View.GONE);
        } else {
            if ((currentTab) == 1) {
                groupTabText.setEnabled(true);
                groupTabIndicator.setVisibility(View.VISIBLE);
                allTabText.setEnabled(false);
                allTabIndicator.setVisibility(View.GONE);
                separateTabText.setEnabled(false);
                separateTabIndicator.setVisibility(View.GONE);
                refundTabText.setEnabled(false);
                refundTabIndicator.setVisibility(View.GONE);
            } else {
                if ((currentTab) == 2) {
                    separateTabText.setEnabled(true);
                    separateTabIndicator.setVisibility(View.VISIBLE);
                    refundTabText.setEnabled(false);
                    refundTabIndicator.setVisibility(View.GONE);
                    allTabText.setEnabled(false);
                    allTabIndicator.setVisibility(View.GONE);
                    groupTabText.setEnabled(false);
                    groupTabIndicator.setVisibility(View.GONE);
                } else {
                    if ((currentTab) == 3) {
                        refundTabText.setEnabled(true);
                        refundTabIndicator.setVisibility(View.VISIBLE);
                        separateTabText.setEnabled(false);
                        separateTabIndicator.setVisibility(View.GONE);
                        groupTabText.setEnabled(false);
                        groupTabIndicator.setVisibility(View.GONE);
                        allTabText.setEnabled(false);
                        allTabIndicator.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the ptr handler. When hasMore is true, the handler also supports load-more;
     * otherwise it only refreshes from page 1.
     */
    public void setupRefreshHandler() {
        PtrDefaultHandler handler;
        if (hasMore) {
            // pull-down refresh plus load-more while not all items are loaded
            handler = new PtrDefaultHandler2() {

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    currentPage = 1;
                    orderList = null;
                    loadOrders();
                }

                @Override
                public boolean checkCanDoLoadMore(final PtrFrameLayout frame, View content, View header) {
                    if ((orderList)!= null) {
                        if ((orderList.Items)!= null) {
                            // Holds while size < TotalCount. Example: 20 items of TotalCount
                            // 20 gives 20 < 20, false.
                            boolean isTop = ((orderList.Items.size())<(orderList.TotalCount));
                            if (isTop) {
                                return super.checkCanDoLoadMore(frame, content, header);
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void onLoadMoreBegin(final PtrFrameLayout frame) {
                    // Advances the page while orderList stays non-null, so the response is
                    // appended instead of replacing the list.
                    currentPage ++;
                    loadOrders();
                }

            }
            ;
        } else {
            handler = new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    currentPage = 1;
                    orderList = null;
                    loadOrders();
                }

            }
            ;
        }
        refreshLayout.setPtrHandler(handler);
    }

}
