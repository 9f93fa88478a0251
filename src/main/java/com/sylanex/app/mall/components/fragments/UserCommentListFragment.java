/*
 * Shows every user comment for one product in a list, fetched in a single request with no paging,
 * with pull-to-refresh and a full-screen preview of a comment's images. initViews sets the adapter
 * and refresh handler, inflates the empty-state view and starts loadComments. loadComments shows
 * the loading dialog and calls requestComments, which fetches from MallApi and passes the list to
 * showComments.
 */
package com.sylanex.app.mall.components.fragments;

import android.view.View;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.ImagePreviewActivity_;
import com.sylanex.app.mall.components.adapters.UserCommentAdapter;
import com.sylanex.app.mall.api2.MallApi;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ImagesModel;
import com.sylanex.app.mall.entities.product.ProductUserCommentItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCommentListFragment extends BaseFragment {
    int productId;
    int uploadImage;

    ListView listView;
    PtrClassicFrameLayout refreshLayout;

    MallApi userCommentService;

    View emptyView;

    UserCommentAdapter adapter;

    /**
     * Clears the dialog and the pull indicator, then either fills the adapter or shows the empty
     * footer.
     */
    void showComments(List<ProductUserCommentItemEntity> comments){
        super.dismissDialog();
        // The empty footer is removed before each result, so repeated empty results do not stack
        // footers; it is added back only when the list is empty.
        this.listView.removeFooterView(emptyView);
        this.refreshLayout.refreshComplete();
        this.refreshLayout.setLastUpdateTimeKey("UserCommentListFragment");
        // A null or empty list clears the adapter and shows the empty footer.
        if(null != comments && comments.size() > 0){
            this.adapter.setItems(comments);
            adapter.setOnCommentImageClickListener(new UserCommentAdapter.OnCommentImageClickListener() {
                @Override
                public void onImageClick(int position, ProductUserCommentItemEntity entity) {
                    if(null != entity){
                        ImagesModel imagesModel = new ImagesModel();
                        imagesModel.Images = new ArrayList<>();
                        // Each of the comment's image URLs becomes one ImageModel, in the same
                        // order, for the preview screen, which opens at the position the adapter
                        // reports.
                        for(String img:entity.CommentImagesUrl){
                            ImageModel imgModel = new ImageModel();
                            imgModel.ImageUrl = img;
                            imagesModel.Images.add(imgModel);
                        }
                        ImagePreviewActivity_.newIntentBuilder(activity).images(imagesModel).startPosition(position).start();
                        activity.overridePendingTransition(R.anim.zoom_in, -1);
                    }
                }
            });
        }else{
            this.adapter.setItems(null);
            this.listView.addFooterView(emptyView);
        }
    }
    void setupTitle(){
        this.cacheKey = "UserCommentListFragment";
        this.pageName = "用户评论列表";
    }
    void initViews(){
        adapter = new UserCommentAdapter(null, activity);
        listView.setAdapter(adapter);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadComments(productId, uploadImage);
            }
        });
        // Inflated before the first load so showComments has a footer to add and remove.
        emptyView = layoutInflater.inflate(R.layout.view_no, null);
        loadComments(productId, uploadImage);
    }

    @Override
    public void onSetup() {
        // Views are set up before BaseFragment's own onSetup runs.
        initViews();
        super.onSetup();
    }

    //Business Logic
    void loadComments(int productId, int uploadImage) {
        // The dialog is dismissed in showComments once the result arrives.
        super.showLoadingDialog(true).show();
        requestComments(productId, uploadImage);
    }
    /**
     * Fetches the comments for the given product and image flag and hands the result, possibly
     * null, to showComments.
     */
    void requestComments(int productId, int uploadImage) {
        List<ProductUserCommentItemEntity> comments = userCommentService.getProductComments(productId, uploadImage);
        showComments(comments);
    }
}
