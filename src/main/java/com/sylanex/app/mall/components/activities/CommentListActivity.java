/*
 * Lists the user's comments under two tabs, all (type 0) and commented (type 1), with
 * pull-to-refresh, an empty-state footer and an ad header on the first tab. initPage sets up the
 * adapter and refresh handler, then loads the tab in tabType. switchTab changes the tab styling
 * and calls loadComments, which passes the service result to showComments. Rows open
 * CommentActivity_ for a result or CommentDetailActivity_, and a successful result reloads the
 * current tab.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.CommentBusiness;
import com.sylanex.app.mall.api2.MallApi;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CommentListAdapter;
import com.sylanex.app.mall.entities.account.CommentItemEntity;
import com.sylanex.app.mall.entities.content.HeaderViewEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.List;

public class CommentListActivity extends BaseActivity {
    FrameLayout rightContainer;
    FrameLayout leftContainer;
    TextView titleView;
    TextView leftTabView;
    TextView rightTabView;
    RelativeLayout leftTabLayout;
    RelativeLayout rightTabLayout;
    View allContentView;
    View commentedContentView;
    ListView listView;
    PtrClassicFrameLayout refreshLayout;
    MallApi listRepository;
    /**
     * 0 selects the all tab and 1 the commented tab; it is kept so refreshes and returns from the
     * comment screen reload the same tab.
     */
    int tabType;
    String tabName;
    ImageLoader imageLoader;
    CommentBusiness commentService;

    CommentListAdapter commentAdapter;
    View headerView;
    View emptyView;
    HeaderViewEntity headerEntity;

    void initPage() {
        pageName = "\u8bc4\u8bba\u5217\u8868";
        cacheKey = "CommentListActivity";

        setupViews();
        switchTab(tabType);
    }

    void setupViews() {
        // Starts with no items; showComments fills it after each load.
        commentAdapter = new CommentListAdapter(null, this);
        listView.setAdapter(commentAdapter);

        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.allcomment);

        // Inflated once and reused, so the empty footer and the header image can be removed and
        // added again on each load.
        emptyView = layoutInflater.inflate(R.layout.view_nocase, null);
        headerView = layoutInflater.inflate(R.layout.view_heardview, null);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the current tab, and showComments ends the refresh animation.
                switchTab(tabType);
            }
        });
    }

    void showAll() {
        tabType = 0;
        switchTab(tabType);
    }

    void showCommented() {
        tabType = 1;
        switchTab(tabType);
    }

    void loadHeader() {
        // The result is only used for tab 0, and only when its Result flag is true.
        headerEntity = listRepository.getHeaderView();
    }

    void loadComments(String tabName, int type) {
        List<CommentItemEntity> list = commentService.getCommentList(tabName, type);

        showComments(list);
    }

    void showComments(List<CommentItemEntity> list) {
        // The load can finish after the screen is closed; returning early avoids touching a
        // destroyed activity's views.
        if (isDestroyed()) {
            return;
        }
        dismissDialog();
        ImageView i = (ImageView)headerView.findViewById(R.id.imageview_heardview);
        // The header and footer are removed before every rebuild, so repeated loads never stack
        // duplicate views.
        listView.removeHeaderView(i);
        TextView textView = (TextView) emptyView.findViewById(R.id.textview_text);
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("CommentListActivity");
        listView.removeFooterView(emptyView);
        if (list != null && list.size() > 0) {
            commentAdapter.setItems(list);
            commentAdapter.setListener(new CommentListAdapter.CommentActionListener() {
                @Override
                public void onWriteComment(int position, CommentItemEntity orderItem) {
                    //跳转至评论页面
                    CommentActivity_.intentBuilder(CommentListActivity.this).itemEntity(orderItem).startForResult(1100);
                }

                @Override
                public void onViewComment(int position, CommentItemEntity item) {
                    //跳转至评论详情
                    CommentDetailActivity_.intentBuilder(CommentListActivity.this).commentId(item.CommentId).start();
                }
            });
        } else {
            // Clears old rows so the other tab's items do not stay visible behind the empty
            // message.
            commentAdapter.setItems(null);
            //显示默认图
            if (tabType == 0) {
                textView.setText(getString(R.string.no_comment));
            } else if (tabType == 1) {
                textView.setText(getString(R.string.no_commented));
            }
            listView.addFooterView(emptyView);
        }
        //显示广告
        if (tabType == 0 && headerEntity != null && headerEntity.Result) {
            imageLoader.loadImage(i, headerEntity.Data,
                    R.mipmap.pic_loading1, new Transformation[0]);
            listView.addHeaderView(i);
        }
    }

    void switchTab(int type) {
        // Only 0 and 1 are handled; any other value changes nothing and loads nothing.
        if (type == 0) {
            leftTabView.setEnabled(true);
            allContentView.setVisibility(View.VISIBLE);
            rightTabView.setEnabled(false);
            commentedContentView.setVisibility(View.GONE);

            loadComments(tabName, type);

            // The header is fetched after the comments, and only for the all tab.
            loadHeader();
        } else if (type == 1) {
            rightTabView.setEnabled(true);
            commentedContentView.setVisibility(View.VISIBLE);
            leftTabView.setEnabled(false);
            allContentView.setVisibility(View.GONE);

            loadComments(tabName, type);
        }
    }

    void openProduct(final CommentItemEntity entity) {
        if (entity != null) {
            // A null entity is ignored; otherwise the product screen opens by the entity's SkuId.
            ProductDetailActivity_.intentBuilder(this).productId(entity.SkuId).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the write-comment request and only when that screen reported RESULT_OK.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            switchTab(tabType);
        }

    }
}
