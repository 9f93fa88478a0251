/*
 * Lists purchased items with their name, spec, image and a comment button. Whether the item has a
 * CommentId decides the button text and which CommentActionListener callback a tap fires.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CommentItemEntity;

import java.util.List;

public class CommentListAdapter extends ListAdapterBase {
    /**
     * The field is public, so it can also be assigned directly instead of through setListener.
     */
    public CommentActionListener listener;

    public CommentListAdapter(List<CommentItemEntity> items, Context ctx) {
        super(items, ctx);
    }

    @Override
    public int getLayoutRes(int position) {

        return R.layout.item_commentlist;
    }

    public View bindView(final int position, View view, final ViewHolder holder) {

        ImageView commentImageView = holder.findView(R.id.imageview_comment);
        TextView titleText = holder.findView(R.id.textview_title);
        TextView subtitleText = holder.findView(R.id.textview_subtitle);
        Button commentButton = holder.findView(R.id.button_comment);

        final CommentItemEntity item = (CommentItemEntity) getItem(position);
        if (item != null) {
            // Empty fields are set to empty text rather than skipped, so for a non-null item a
            // recycled row does not keep a previous item's name or spec.
            if (!TextUtils.isEmpty(item.SkuName))
                titleText.setText(item.SkuName);
            else
                titleText.setText("");
            if (!TextUtils.isEmpty(item.SkuSpec))
                subtitleText.setText(item.SkuSpec);
            else
                subtitleText.setText("");
            if (!TextUtils.isEmpty(item.ProductListImageUrl))
                imageLoader.loadImage(commentImageView, item.ProductListImageUrl, R.mipmap.pic_loading1);
            else
                imageLoader.loadResourceImage(commentImageView, R.mipmap.pic_loading1, -1);

            // A CommentId of 0 selects the comment label and, on tap, onWriteComment; any other
            // value selects the seecomment label and onViewComment.
            commentButton.setText(item.CommentId == 0 ? R.string.comment : R.string.seecomment);
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at tap time, not at bind time, and with no listener
                    // a tap does nothing.
                    if (item.CommentId == 0 && listener != null)
                        listener.onWriteComment(position, item);
                    else if (listener != null)
                        listener.onViewComment(position, item);
                }
            });
        }

        return view;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public interface CommentActionListener {
        /**
         * 立即评价事件
         *
         * @param position 当前项的位置
         * @param item     当前项的实体
         */
        void onWriteComment(int position, CommentItemEntity item);

        /**
         * 查看评价事件
         *
         * @param position 当前项的位置
         * @param item     当前项的实体
         */
        void onViewComment(int position, CommentItemEntity item);
    }
}
