/*
 * Binds product reviews with avatar, nickname, date, star score, an optional merchant reply and an
 * image grid. Long comment text is folded to five lines behind an open/close button. Whether a
 * comment needs the button is only known after layout, so the first bind defers that choice to a
 * one-shot pre-draw listener that calls updateExpandButton. The outcome is stored in expandStates
 * by comment Id, which outlives view recycling, so a comment scrolled back into view keeps its
 * folded or expanded state. Image taps are reported through OnCommentImageClickListener with the
 * image index and the comment.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.product.ProductUserCommentItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends ListAdapterBase {

    /**
     * Only the difference between the three state values matters; their numbers carry no other
     * meaning.
     */
    private final int COLLAPSED_LINES = 5;
    private final int STATE_UNSET = -1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
    /**
     * 20dp converted to pixels once, then used as the corner radius of the rounded avatar.
     */
    private int avatarSize = 0;
    /**
     * Keyed by comment Id, not list position; a missing key reads as STATE_UNSET. Comments of five
     * lines or fewer never get an entry, so they are measured again on each bind.
     */
    private SparseArray<Integer> expandStates = new SparseArray<>();
    private OnCommentImageClickListener listener;

    public UserCommentAdapter(List<ProductUserCommentItemEntity> items, Context context) {
        super(items, context);
        avatarSize = (int) CommonUtils.dpToPx(context, 20);
    }

    /**
     * Must run after layout so getLineCount is real. Text of 5 lines or fewer hides the button,
     * and longer text is clamped to 5 lines. A long comment with no state yet is recorded as
     * STATE_COLLAPSED; a recorded state is applied as is.
     */
    private void updateExpandButton(TextView unfoldView, TextView textView, int position) {
        // The position parameter receives comment.Id from its callers, so lookups match the keys
        // written in bindView.
        int state = expandStates.get(position, STATE_UNSET);
        if (state == STATE_UNSET) {
            if (textView.getLineCount() <= COLLAPSED_LINES) {
                unfoldView.setVisibility(View.GONE);
                return;
            }
            state = STATE_COLLAPSED;
            expandStates.put(position, state);
        }
        unfoldView.setVisibility(View.VISIBLE);
        if (state == STATE_EXPANDED) {
            textView.setMaxLines(Integer.MAX_VALUE);
            unfoldView.setText(R.string.close);
        } else {
            textView.setMaxLines(COLLAPSED_LINES);
            unfoldView.setText(R.string.open);
        }
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_usercomment;
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        ImageView imageview_userheadimage = holder.findView(R.id.imageview_userheadimage);
        ImageView imageview_stars_1 = holder.findView(R.id.imageview_stars_1);
        ImageView imageview_stars_2 = holder.findView(R.id.imageview_stars_2);
        ImageView imageview_stars_3 = holder.findView(R.id.imageview_stars_3);
        ImageView imageview_stars_4 = holder.findView(R.id.imageview_stars_4);
        ImageView imageview_stars_5 = holder.findView(R.id.imageview_stars_5);
        TextView textview_nickname = holder.findView(R.id.textview_nickname);
        TextView textview_date = holder.findView(R.id.textview_date);
        final TextView unfoldView = holder.findView(R.id.textview_unfold);
        LinearLayout layout_merchantreply = holder.findView(R.id.layout_merchantreply);
        final TextView textview_commentcontent = holder.findView(R.id.textview_commentcontent);
        TextView textview_replycontent = holder.findView(R.id.textview_replycontent);
        GridView gridview_image = holder.findView(R.id.gridview_image);

        List<ImageView> scoreImageViews = new ArrayList<ImageView>();
        scoreImageViews.add(imageview_stars_1);
        scoreImageViews.add(imageview_stars_2);
        scoreImageViews.add(imageview_stars_3);
        scoreImageViews.add(imageview_stars_4);
        scoreImageViews.add(imageview_stars_5);

        final ProductUserCommentItemEntity comment = (ProductUserCommentItemEntity) getItem(position);

        // All five stars are reset first, so a recycled row with a higher score does not keep
        // extra filled stars.
        for (ImageView imageView : scoreImageViews) {
            imageView.setImageResource(R.mipmap.icon_score_no);
        }

        if (comment != null) {
            if (!TextUtils.isEmpty(comment.Content)) {

                // A recorded state is kept across binds; only an unset state is measured again.
                if (expandStates.get(comment.Id, STATE_UNSET) == STATE_UNSET) {
                    // line count is only known once the text has been laid out
                    textview_commentcontent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself before anything else, so it runs once
                            // per bind rather than before every frame.
                            textview_commentcontent.getViewTreeObserver().removeOnPreDrawListener(this);
                            updateExpandButton(unfoldView, textview_commentcontent, comment.Id);
                            // Returning true lets this frame draw instead of cancelling it.
                            return true;
                        }
                    });

                    // Lifting the limit before setText lets the pending pre-draw count every line
                    // of the full text. A five-line clamp left from a recycled row would otherwise
                    // cap getLineCount and hide the button.
                    textview_commentcontent.setMaxLines(Integer.MAX_VALUE);
                } else {
                    updateExpandButton(unfoldView, textview_commentcontent, comment.Id);
                }

                textview_commentcontent.setText(comment.Content);

                unfoldView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a recorded STATE_COLLAPSED expands. An expanded or still-unset
                        // comment collapses to five lines, and either way the new state is saved
                        // under the comment Id.
                        if (expandStates.get(comment.Id, STATE_UNSET) == STATE_COLLAPSED) {
                            unfoldView.setText(R.string.close);
                            textview_commentcontent.setMaxLines(Integer.MAX_VALUE);
                            expandStates.put(comment.Id, STATE_EXPANDED);
                        } else {
                            textview_commentcontent.setMaxLines(COLLAPSED_LINES);
                            unfoldView.setText(R.string.open);
                            expandStates.put(comment.Id, STATE_COLLAPSED);
                        }
                    }
                });
            } else {
                // Empty content clears the text and hides the button along with its listener, so a
                // recycled row cannot toggle another comment's state.
                textview_commentcontent.setText("");
                unfoldView.setVisibility(View.GONE);
                unfoldView.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(comment.CustomerProfilePhotoUrl)) {
                // The rounded-corner transformation takes avatarSize as the radius and 0 as the
                // margin.
                imageLoader.loadImage(imageview_userheadimage, comment.CustomerProfilePhotoUrl, R.mipmap.head_default, new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(avatarSize, 0)});
            } else {
                imageLoader.loadResourceImage(imageview_userheadimage, R.mipmap.head_default, -1, new com.bumptech.glide.load.Transformation[0]);
            }

            if (!TextUtils.isEmpty(comment.CustomerNickName)) {
                textview_nickname.setText(comment.CustomerNickName);
            }

            if (!TextUtils.isEmpty(comment.CreatedAt)) {
                textview_date.setText(CommonUtils.reformatDateString(comment.CreatedAt, "yyyy-MM-dd"));
            }

            if (!TextUtils.isEmpty(comment.MerchantReplyContent) && comment.MerchantReplyContent.length() > 0) {
                layout_merchantreply.setVisibility(View.VISIBLE);
                StringBuilder merchantReplyHead = new StringBuilder();
                merchantReplyHead.append(context.getString(R.string.merchantreply));
                merchantReplyHead.append(comment.MerchantReplyContent);
                SpannableString replyContentSpan = new SpannableString(merchantReplyHead);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getColor(R.color.blue_12BAB4));
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getColor(R.color.gray_666666));
                // The merchantreply label is coloured with the blue resource and the reply with
                // the gray one. The split point is the total length minus the reply length: a
                // 5-character label with a 10-character reply gives spans 0..5 and 5..15.
                replyContentSpan.setSpan(foregroundColorSpan1, 0, merchantReplyHead.length() - comment.MerchantReplyContent.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                replyContentSpan.setSpan(foregroundColorSpan2, merchantReplyHead.length() - comment.MerchantReplyContent.length(), merchantReplyHead.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                textview_replycontent.setText(replyContentSpan);
            } else {
                layout_merchantreply.setVisibility(View.GONE);
            }

            if (comment.Score > 0) {
                // A Score of 3 fills stars one to three; zero or below leaves all five empty.
                for (int i = 0; i < comment.Score; i++) {
                    scoreImageViews.get(i).setImageResource(R.mipmap.icon_score_selected);
                }
            }

            if (comment.CommentImagesUrl != null && comment.CommentImagesUrl.size() > 0) {
                CommentImageAdapter commentImageAdapter = new CommentImageAdapter(comment.CommentImagesUrl, context, 3);
                gridview_image.setAdapter(commentImageAdapter);
                // Rows are the image count divided by three, rounded up: 4 images give 1 + 1 = 2
                // rows, so the grid is two cells tall. The height is set directly so the grid
                // shows all its rows inside the list row.
                int count = (comment.CommentImagesUrl.size() % 3 > 0 ? 1 : 0) + comment.CommentImagesUrl.size() / 3;
                int cellHeight = commentImageAdapter.getItemSize();
                gridview_image.getLayoutParams().height = (cellHeight * count);
                gridview_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position here is the tapped image's index within the grid and shadows
                        // the row position.
                        if (listener != null) {
                            listener.onImageClick(position, comment);
                        }
                    }
                });
                gridview_image.setVisibility(View.VISIBLE);
            } else {
                // Clearing the adapter and listener keeps a recycled row from showing or reporting
                // another comment's images.
                gridview_image.setAdapter(null);
                gridview_image.setOnItemClickListener(null);
                gridview_image.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setOnCommentImageClickListener(OnCommentImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnCommentImageClickListener {
        void onImageClick(int position, ProductUserCommentItemEntity commentItemEntity);
    }
}
