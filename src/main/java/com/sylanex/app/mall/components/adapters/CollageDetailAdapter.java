/*
 * Lists the members of a group-buy order as rounded avatars with nicknames, and marks a leader
 * row. Binding picks the avatar source from which of nickname and photo URL are present. The
 * leader label comes from comparing each row's item with the first element of the list.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.GrouponOrderItemsEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class CollageDetailAdapter extends BaseRecycleViewAdapter {

    private ImageLoader imageLoader;
    int avatarSize;

    public CollageDetailAdapter(Context context, List items) {
        super(context, items);
        imageLoader = ImageLoaderProvider.getInstance(context);
        // Converted once to pixels; this value is the corner radius given to every avatar
        // transformation below.
        avatarSize = (int) CommonUtils.dpToPx(context, 50);

    }

    ViewHolder createViewHolder(View parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout itemLayout;
        ImageView avatar;
        TextView nameText;
        TextView leaderText;


        public ViewHolder(View view) {
            super(view);
            this.leaderText = (TextView) view.findViewById(R.id.textview_leader);
            this.nameText = (TextView) view.findViewById(R.id.textview_name);
            this.avatar = (ImageView) view.findViewById(R.id.imageview_header);
            this.itemLayout = (FrameLayout) view.findViewById(R.id.layout_item);
        }
    }

    void bindItem(ViewHolder vh, int position) {
        GrouponOrderItemsEntity item = (GrouponOrderItemsEntity) getItem(position);
        if (item != null) {
            //icon
            vh.nameText.setText("");
            // With neither nickname nor photo the row gets the no-head image. With only a nickname
            // it gets the default head. With a photo URL that URL is loaded, with the default head
            // passed alongside it.
            if (TextUtils.isEmpty(item.NickName) && TextUtils.isEmpty(item.ProfilePhotoUrl)) {
                imageLoader.loadResourceImage(vh.avatar, R.mipmap.pic_head_none, -1, new RoundedCornersTransformation(avatarSize, 0));
            } else {
                if (!TextUtils.isEmpty(item.NickName))
                    vh.nameText.setText(item.NickName);
                if (!TextUtils.isEmpty(item.ProfilePhotoUrl))
                    imageLoader.loadImage(vh.avatar, item.ProfilePhotoUrl, R.mipmap.head_default, new RoundedCornersTransformation(avatarSize, 0));
                else {
                    imageLoader.loadResourceImage(vh.avatar, R.mipmap.head_default, -1, new RoundedCornersTransformation(avatarSize, 0));

                }
            }
            // Each row's item is compared with the first element: if equal, the leader label is
            // shown, otherwise it is hidden; every pass of the loop makes this same comparison.
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(0).equals(item)) {
                        vh.leaderText.setVisibility(View.VISIBLE);
                    } else
                        vh.leaderText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_collagedetail;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }
}
