/*
 * Shows one comment: its date, text, star score, photo grid and optional merchant reply, with the
 * nickname and avatar taken from the "CK_User" entry in memoryStore. initPage runs setupViews,
 * which collects the five stars and asks for the detail by commentId. showProgress shows a loading
 * dialog and calls loadDetail, which fetches the entity and hands it to showDetail. The methods
 * are written as one straight call chain, and the CommentDetailActivity_ overrides decide which
 * thread each runs on. Tapping a grid image opens ImagePreviewActivity_ at that position.
 */
package com.sylanex.app.mall.components.activities;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.CommentBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CommentImageAdapter;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ImagesModel;
import com.sylanex.app.mall.entities.account.CommentDetailEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends BaseActivity {

    FrameLayout rightContainer;
    FrameLayout leftContainer;
    TextView titleView;
    TextView nicknameView;
    TextView dateView;
    TextView contentView;
    TextView replyView;
    ImageView headImage;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    GridView imageGrid;
    LinearLayout merchantReplyLayout;

    /**
     * Comes from the "commentId" extra, read before the views are bound.
     */
    int commentId;
    ImageLoader imageLoader;
    MemoryStore memoryStore;
    CommentBusiness commentService;


    /**
     * Ordered list of the five star views, so the score can be used as a count from the first
     * star.
     */
    List<ImageView> starViews;
    /**
     * Kept after a successful load so openImagePreview can rebuild the image list; it stays null
     * if the load returned nothing.
     */
    CommentDetailEntity detail;
    /**
     * Corner radius for the avatar, set only when a detail arrives and left 0 otherwise.
     */
    int avatarSize;

    void initPage() {
        pageName = "\u8bc4\u8bba\u8be6\u60c5";
        cacheKey = "CommentDetailActivity";

        setupViews();
    }

    void setupViews(){
        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.commentdetical);

        // Starts loading right away, so the stars list and the hidden reply panel below must not
        // depend on the result.
        showProgress(commentId);

        starViews = new ArrayList<>();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);

        // Hidden until showDetail finds a non-empty merchant reply.
        merchantReplyLayout.setVisibility(View.GONE);
    }

    void showProgress(final int commentId) {
        showLoadingDialog(true).show();
        loadDetail(commentId);
    }

    void loadDetail(final int commentId) {
        CommentDetailEntity result = commentService.getCommentDetail(commentId);
        showDetail(result);
    }

    void showDetail(final CommentDetailEntity result) {
        // The load can finish after the screen is gone; returning early avoids touching a
        // destroyed activity's dialog and views.
        if (isDestroyed()) {
            return;
        }
        dismissDialog();
        // A null result leaves every field at its layout default, but the user block below still
        // runs.
        if (result != null) {
            this.detail = result;
            avatarSize = (int) CommonUtils.dpToPx(this, 20);
            if (!TextUtils.isEmpty(result.CreatedAt)) {
                dateView.setText(CommonUtils.reformatDateString(result.CreatedAt, "yyyy-MM-dd"));
            }
            if (!TextUtils.isEmpty(result.Content)) {
                contentView.setText(result.Content);
            }

            //设置评分
            if (result.Score > 0) {
                // Fills the first Score stars; for example, a score of 3 selects star1 to star3
                // and leaves star4 and star5 as they were.
                for (int i = 0; i < result.Score; i++) {
                    starViews.get(i).setImageResource(R.mipmap.icon_score_selected);
                }
            }

            //设置评论图片
            if (result.CommentImagesUrl != null && result.CommentImagesUrl.size() > 0) {
                CommentImageAdapter adapter = new CommentImageAdapter(result.CommentImagesUrl, this, 3);
                imageGrid.setAdapter(adapter);
                //设置GridView的大小。
                int remain = result.CommentImagesUrl.size() % 3;
                // Rows are rounded up: 7 images give 7 / 3 = 2 and a remainder of 1, so 3 rows and
                // a height of 3 * itemSize.
                int height = result.CommentImagesUrl.size() / 3;

                if (remain > 0) {
                    height ++;
                }

                int itemSize = adapter.getItemSize();
                imageGrid.getLayoutParams().height = height * itemSize;
            }

            //设置商家回复
            if (!TextUtils.isEmpty(result.MerchantReplyContent) && result.MerchantReplyContent.length() > 0) {
                merchantReplyLayout.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.merchantreply));
                sb.append(result.MerchantReplyContent);
                SpannableString sString = new SpannableString(sb);
                ForegroundColorSpan blueColor = new ForegroundColorSpan(getColorValue(R.color.blue_12BAB4));
                ForegroundColorSpan greyColor = new ForegroundColorSpan(getColorValue(R.color.gray_666666));
                // The prefix length is the total length minus the reply's length; a 5-character
                // prefix and a 10-character reply give blue on 0 to 5 and grey on 5 to 15.
                sString.setSpan(blueColor, 0, sb.length() - result.MerchantReplyContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sString.setSpan(greyColor, sb.length() - result.MerchantReplyContent.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                replyView.setText(sString);
            } else {
                merchantReplyLayout.setVisibility(View.GONE);
            }
        }

        // The name and avatar come from the stored user entry, not from the comment detail.
        UserEntity user = memoryStore.getTyped("CK_User");
        if (user != null) {
            nicknameView.setText(user.NickName);
            if (!TextUtils.isEmpty(user.ProfilePhotoUrl)) {
                // Rounds the avatar with the radius computed in showDetail, and shows head_default
                // while loading.
                imageLoader.loadImage(headImage, user.ProfilePhotoUrl, R.mipmap.head_default,
                        new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(avatarSize, 0)});
            } else {
                imageLoader.loadResourceImage(headImage, R.mipmap.head_default, -1,
                        new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(avatarSize, 0)});
            }
        }
    }

    void openImagePreview(int position) {
        // Taps before a detail has arrived do nothing.
        if (detail != null) {
            ImagesModel images = new ImagesModel();
            images.Images = new ArrayList<>();
            for (String img : detail.CommentImagesUrl) {
                ImageModel imageModel = new ImageModel();
                imageModel.ImageUrl = img;
                images.Images.add(imageModel);
            }
            ImagePreviewActivity_.newIntentBuilder(this)
                    .images(images)
                    .startPosition(position).start();
            // Replaces the default enter animation with zoom_in for the preview screen.
            overridePendingTransition(R.anim.zoom_in, -1);
        }
    }
}
