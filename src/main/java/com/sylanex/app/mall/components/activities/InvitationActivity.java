/*
 * Shows a paged list of invitations in a pull-to-refresh RecyclerView, and shows an empty-state
 * layout when nothing has loaded. Each onResume resets to page 1 and calls refresh, which shows a
 * loading dialog and calls loadInvitations. That fetches 20 items for the current page and passes
 * the result to showInvitations, which merges it into the shared invitation field. The page,
 * invitation and hasMore fields carry the paging state between these calls, and setupRefresh
 * rebuilds the pull handler from hasMore after each non-null result. Item clicks open share,
 * preview, manage and reply screens, and the preview path builds a signed URL before showing a web
 * view.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.InvitationBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.InvitationAdapter;
import com.sylanex.app.mall.components.views.ButtonView;
import com.sylanex.app.mall.entities.account.InvitationEntity;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.HashMap;

/**
 * Thread hops for refresh, loadInvitations, showInvitations, openWebView and openUrlWithParams
 * come from the InvitationActivity_ overrides; calling these methods on this class itself runs
 * them on the caller's thread.
 */
public class InvitationActivity extends BaseActivity {

    RecyclerView recyclerView;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    PtrClassicFrameLayout refreshLayout;
    ButtonView createListButton;
    LinearLayout noInvitationLayout;
    LinearLayout buttonLayout;
    ButtonView createInvitationButton;
    TextView titleView;

    InvitationBusiness invitationService;
    ImageLoader imageLoader;
    AccountBusiness urlBuilder;

    InvitationAdapter adapter;
    View emptyView;
    ImageView emptyImage;
    TextView emptyText;
    /**
     * Holds every page loaded since the last reset. While it is null, updateVisibility shows the
     * empty layout, and the next result replaces the list instead of appending to it.
     */
    private InvitationEntity invitation;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * 1-based page of the latest request. It is incremented before a load-more, and
     * showInvitations rolls it back when that load returns null.
     */
    int page = 1;
    /**
     * setupRefresh uses this to choose between a handler that offers load-more and one that only
     * refreshes. It turns false only once every item is loaded and there are more than five.
     */
    private boolean hasMore = true;
    /**
     * The instructions click clears this so that coming back from that page does not reload the
     * list; onResume sets it back to true.
     */
    boolean refreshOnResume = true;

    /**
     * Called from InvitationActivity_.onViewChanged once the layout's views are bound to the
     * fields, which setupViews depends on.
     */
    void initViews() {
        cacheKey = "InvitationActivity";
        pageName = "我的邀请函";
        setupViews();
        bindClickListener(leftContainer);
        setText(titleView, getString(R.string.mine_invitation));
    }

    void setupViews() {
        // The instructions label is built in code and centered in the header's right container.
        // Its click handler is attached at the end of this method.
        TextView view = new TextView(this);
        view.setTextColor(getColorValue(R.color.gray_666666));
        view.setTextSize(15);
        view.setText(R.string.instructions);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        rightContainer.addView(view);

        // 数据为空显示内容
        emptyView = (View) layoutInflater.inflate(R.layout.view_noorder, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.imageview_backgroud);
        emptyImage.setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.textview_text);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The footer is fixed at 50dp tall with its image hidden. showInvitations attaches it only
        // as the "no more data" row.
        layout.height = (int) (CommonUtils.dpToPx(this, 50));
        emptyView.setLayoutParams(layout);

        // 创建邀请函
        createInvitationButton.setIconLayout(5, 10, 5, 10, 12, 12);
        createInvitationButton.setImageviewSrc(R.mipmap.icon_newbulit_empty);
        createInvitationButton.setTextSize(14);
        createInvitationButton.setSize(110, 30);
        createInvitationButton.setlayoutBackground(R.drawable.shape_gradient_yellow_start_ffae800_endfdd000_radius_15);
        createInvitationButton.setTextcolor(getColorValue(R.color.black_333333));
        createInvitationButton.setText(getString(R.string.create_invitation));

        createListButton.setlayoutBackground(R.drawable.shape_gradient_yellow_start_ffae800_endfdd000_radius_20);
        createListButton.setText(getString(R.string.create_invitation));
        createListButton.setTextSize(16);
        createListButton.setTextcolor(getColorValue(R.color.black_333333));
        createListButton.setImageviewSrc(R.mipmap.icon_newbulit_empty);
        createListButton.setIconLayout(0, 0, 5, 0, 15, 15);
        createListButton.setSize(150,35);

        // A one-column staggered grid, so items lay out as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no items; showInvitations supplies them through setItems after each load.
        adapter = new InvitationAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setAnimation(null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a load has produced an invitation that has an instructions
                // link.
                if(invitation != null && !TextUtils.isEmpty(invitation.InstructionsLink)) {
                    // Cleared before leaving so that onResume skips the reload when the user comes
                    // back from the instructions page.
                    refreshOnResume = false;
                    WebViewActivity_.intentBuilder(InvitationActivity.this).url(invitation.InstructionsLink).title("邀请函使用说明").start();
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    // Dispatched to the UI thread by InvitationActivity_
    void refresh() {
        // Paired with dismissDialog in showInvitations, which runs when the load finishes whether
        // or not it returned data.
        showLoadingDialog(true).show();
        loadInvitations();
    }

    // Dispatched to a background thread by InvitationActivity_
    void loadInvitations() {
        // Requests 20 items for the current page and passes the result, even null, straight to
        // showInvitations.
        showInvitations(invitationService.getInvitations(page, 20));
    }

    // Load-more is only offered while more items may exist
    public void setupRefresh() {
        if (hasMore) {
            // PtrDefaultHandler2 adds load-more on top of pull-to-refresh.
            refreshLayout.setPtrHandler(new PtrDefaultHandler2() {

                @Override
                public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                    // Load-more is allowed only while fewer items are held than TotalCount, e.g.
                    // 40 of 45. At 45 of 45 this returns false even if this handler is still
                    // installed.
                    if (invitation != null && invitation.Items != null && invitation.Items.size() < invitation.TotalCount) {
                        return super.checkCanDoLoadMore(frame, content, header);
                    }
                    return false;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull resets to page 1 and drops the held result, so the next
                    // showInvitations replaces the list instead of appending to it.
                    page = 1;
                    invitation = null;
                    loadInvitations();
                }

                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    // Advanced before the request; showInvitations decrements it again if this
                    // page comes back null.
                    page++;
                    loadInvitations();
                }
            });
        } else {
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    page = 1;
                    invitation = null;
                    loadInvitations();
                }
            });
        }
    }

    // Dispatched to the UI thread by InvitationActivity_
    void showInvitations(InvitationEntity entity) {
        // The result is posted asynchronously and may arrive after the activity is gone.
        if(isDestroyed()) {
            return;
        }
        dismissDialog();
        // Ends any pull or load-more animation, including when the load returned null.
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeFooterKey("InvitationActivity");
        if (entity != null) {
            // The first page after a reset replaces the held result, and later pages append their
            // items to it.
            if (invitation == null) {
                invitation = entity;
            } else if (entity.Items != null) {
                invitation.Items.addAll(entity.Items);
            }
            adapter.setItems(invitation.Items);

            // 判断是否显示“没有更多数据”
            if (invitation.Items != null && invitation.Items.size() < invitation.TotalCount) {
                hasMore = true;
            }
            if (invitation != null && invitation.Items != null && invitation.Items.size() > 0) {
                // Example with TotalCount 45 and pages of 20: after pages 1 and 2 the list holds
                // 40, so the footer is removed and hasMore stays true. Page 3 brings it to 45, so
                // hasMore becomes false, the "no more data" footer appears, and setupRefresh
                // switches to the refresh-only handler. When five or fewer items exist in all,
                // neither branch changes hasMore or the footer.
                if (invitation.TotalCount == invitation.Items.size()) {
                    if (invitation.Items.size() > 5) {
                        hasMore = false;
                        adapter.setFooterView(emptyView);
                        emptyText.setText(getString(R.string.system_nomoredata));
                    }
                } else {
                    adapter.setFooterView((View)null);
                    hasMore = true;
                }
            }
            // Rebuilt after each non-null result so that the handler matches the current hasMore.
            setupRefresh();
        } else if (invitation != null && page > 1) {
            page--;
        }

        // Runs whether or not data arrived. A null result after a pull-to-refresh leaves
        // invitation null, so the empty layout is shown.
        updateVisibility(invitation);

        // The listener is replaced on every result, and each callback receives the tapped item.
        adapter.setListener(new InvitationAdapter.OnInvitationActionListener() {
            @Override
            public void onShareClick(int position, InvitationItemEntity entity) {
                ShareActivity_.intent(InvitationActivity.this).shareEntity(entity.ShareInfo).start();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onEditClick(int position, InvitationItemEntity entity) {
                // Edit, cover and title clicks all open the item's preview through
                // openUrlWithParams, which builds the signed URL before openWebView shows it.
                openUrlWithParams(entity.PreviewUrl, null, entity.PreviewUrl, getString(R.string.preview_invitation), true);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onManageClick(int position, InvitationItemEntity entity) {
                // Started for result with request code 1006; openEditor uses 1007.
                ManageInvitationActivity_.intent(InvitationActivity.this).setItemEntity(entity).startForResult(1006);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onCoverClick(int position, InvitationItemEntity entity) {
                openUrlWithParams(entity.PreviewUrl, null, entity.PreviewUrl, getString(R.string.preview_invitation), true);
            }

            @Override
            public void onTitleClick(int position, InvitationItemEntity entity) {
                openUrlWithParams(entity.PreviewUrl, null, entity.PreviewUrl, getString(R.string.preview_invitation), true);

            }

            @Override
            public void onReplyClick(int position, InvitationItemEntity entity) {
                AttendanceListActivity_.newIntentBuilder(InvitationActivity.this).withAttendanceId(entity.Id).withShareEntity(entity.ShareInfo).start();
            }
        });
    }

    /**
     * A non-null result shows the list and the button bar. Null removes the footer and shows only
     * the no-invitation layout.
     */
    private void updateVisibility(InvitationEntity entity) {
        if(entity != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            noInvitationLayout.setVisibility(View.GONE);
        } else {
            adapter.setFooterView((View)null);
            noInvitationLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    // Dispatched to the UI thread by InvitationActivity_
    void openWebView(String url, String mail, String title, boolean isVerticalHeader) {
        // Reached from a background thread, so the activity may already be destroyed by now.
        if(isDestroyed()) {
            return;
        }
        // An empty signed URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            // The signed URL is loaded, and the mail argument goes to initialUrl; the callers in
            // showInvitations pass the same preview URL for both.
            WebViewActivity_.intentBuilder(this).isHeaderVisibility(isVerticalHeader).rightContainerMode(4).url(url).initialUrl(mail).title(title).start();
            overridePendingTransition(0, 0);
        }
    }

    // Dispatched to a background thread by InvitationActivity_
    void openUrlWithParams(String url, HashMap<String, String> param, String mail, String title, boolean isVerticalHeader) {
        // The subclass runs this off the UI thread, so buildSignedUrl may block. openWebView is then
        // posted back to the UI thread.
        openWebView(urlBuilder.buildSignedUrl(url, param), mail, title, isVerticalHeader);
    }

    /**
     * Opens the editor to create an invitation. When it closes, onResume reloads page 1, because
     * only the instructions click clears refreshOnResume.
     */
    void openEditor() {
        InvitationEditActivity_.builder(this).setCreate(true).startForResult(1007);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Every return to this screen reloads from page 1 unless refreshOnResume was cleared, which
        // skips one reload. This happens before super.onResume.
        if(refreshOnResume) {
            // Resetting page and invitation before refresh makes the next result replace the list
            // from the start.
            page = 1;
            invitation = null;
            refresh();
        }
        refreshOnResume = true;
        super.onResume();
    }
}
