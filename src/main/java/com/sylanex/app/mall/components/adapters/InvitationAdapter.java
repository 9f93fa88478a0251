/*
 * Lists invitations with a cover image, title, reply count and share, edit and manage areas, on
 * top of BaseRecycleViewAdapter's layout, holder-creation and bind hooks. Taps on the cover, title
 * and reply line and on the three action areas each pass the bind-time position and entity to one
 * method of OnInvitationActionListener, which may be null. The image transforms are built once in
 * the constructor and reused for every bind.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

/**
 * 请柬适配器
 */
public class InvitationAdapter extends BaseRecycleViewAdapter<InvitationAdapter.InvitationViewHolder, InvitationItemEntity> {


    private Context context;
    private RoundedCornersTransformation roundedTransform;
    private CropTransformation sizeTransform;
    /**
     * Comes from ImageLoaderProvider for the adapter's context and is shared by every bind.
     */
    ImageLoader imageLoader;
    private OnInvitationActionListener actionListener;


    public interface OnInvitationActionListener {
        void onShareClick(int position, InvitationItemEntity item);

        void onEditClick(int position, InvitationItemEntity item);

        void onManageClick(int position, InvitationItemEntity item);

        void onCoverClick(int position, InvitationItemEntity item);

        void onTitleClick(int position, InvitationItemEntity item);

        void onReplyClick(int position, InvitationItemEntity item);
    }

    /**
     * The transforms are built once per adapter from 5dp and 120dp converted to pixels. At density
     * 2 that is 10 for RoundedCornersTransformation and 240 by 240 for CropTransformation.
     */
    public InvitationAdapter(Context ctx, List<InvitationItemEntity> items) {
        super(ctx, items);
        context = ctx;
        imageLoader = ImageLoaderProvider.getInstance(context);
        int rdx = (int) CommonUtils.dpToPx(context, 5);
        roundedTransform = new RoundedCornersTransformation(rdx, 0);
        int imgSize = (int) CommonUtils.dpToPx(context, 120);
        sizeTransform = new CropTransformation(imgSize, imgSize);
    }

    InvitationViewHolder createHolder(View view, int viewType) {
        return new InvitationViewHolder(view);
    }

    /**
     * Binding needs both the inherited items list and the entity to be non-null. CoverImage is
     * dereferenced without a check, so each bound entity must carry one.
     */
    void bindItem(InvitationViewHolder holder, final int position) {
        final InvitationItemEntity item = getItem(position);
        if (items != null && item != null) {
            // With a cover URL, the image is cropped to the 120dp square first and then rounded,
            // in that order, and any padding left by the fallback branch is reset. Without one,
            // the album placeholder is shown rounded and inset by 10dp on each side.
            if (!TextUtils.isEmpty(item.CoverImage.ImageUrl)) {
                holder.coverImage.setPadding(0, 0, 0, 0);
                imageLoader.loadImage(holder.coverImage, item.CoverImage.ImageUrl, R.mipmap.pic_loading2, sizeTransform, roundedTransform);
            } else {
                imageLoader.loadResourceImage(holder.coverImage, R.mipmap.pic_album_titlepic, R.mipmap.pic_album_titlepic, roundedTransform);
                holder.coverImage.setPadding((int) CommonUtils.dpToPx(context, 10), 0, (int) CommonUtils.dpToPx(context, 10), 0);
            }

            // The replies string serves as a format pattern, with ReplyCount as its only argument.
            holder.replyText.setText(String.format(context.getString(R.string.replies), item.ReplyCount));

            // An empty or null Name clears the title from any earlier bind.
            if (!TextUtils.isEmpty(item.Name)) {
                holder.titleText.setText(item.Name);
            } else {
                holder.titleText.setText("");
            }

            // The listeners are recreated on every bind so each captures that bind's position and
            // item. The position stays as it was at bind time if rows move without a rebind.
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onReplyClick(position, item);
                    }
                }
            });

            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShareClick(position, item);
                    }
                }
            });

            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onEditClick(position, item);
                    }
                }
            });

            holder.manageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onManageClick(position, item);
                    }
                }
            });
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onCoverClick(position, item);
                    }
                }
            });
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onTitleClick(position, item);
                    }
                }
            });
        }
    }

    /**
     * The listener is read when a tap happens, so setting it after binding still takes effect;
     * while it is null, taps do nothing.
     */
    public void setListener(OnInvitationActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    InvitationViewHolder createItemViewHolder(View view, int type) {
        return createHolder(view, type);
    }

    @Override
    int getLayoutId(int type) {
        return R.layout.item_invitation;
    }

    @Override
    void bindItemViewHolder(InvitationViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    int getItemType(int type) {
        return 0;
    }

    /**
     * Holds the six views looked up once from item_invitation.
     */
    class InvitationViewHolder extends RecyclerView.ViewHolder {

        LinearLayout shareLayout;
        LinearLayout editLayout;
        LinearLayout manageLayout;

        TextView replyText;
        TextView titleText;
        ImageView coverImage;

        InvitationViewHolder(View itemView) {
            super(itemView);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.layout_share);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            manageLayout = (LinearLayout) itemView.findViewById(R.id.layout_manage);

            replyText = (TextView) itemView.findViewById(R.id.textview_isreply);
            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            coverImage = (ImageView) itemView.findViewById(R.id.imageview_cover);
        }

    }
}
