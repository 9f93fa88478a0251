/*
 * Shows home page category entries as a list of rows with an icon and a name, using
 * BaseRecycleViewAdapter's hooks. getLayoutId gives the row layout, and createItemViewHolder and
 * bindItemViewHolder pass their work to createHolder and bindItem. Each bind loads the entry's
 * icon URL, or the loading mipmap when there is none, and sets a click listener that reports the
 * row's position and entity to the inherited listener. getItemType returns 0 for every row, so
 * there is only one view type.
 */
package com.sylanex.app.mall.components.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.ContentEventCategoryEntity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

public class HomeTitleAdapter extends BaseRecycleViewAdapter<HomeTitleAdapter.HomeTitleViewHolder, ContentEventCategoryEntity> {

    private RoundedCornersTransformation roundedTransform;
    private ImageLoader imageLoader = ImageLoaderProvider.getInstance(context);

    HomeTitleViewHolder createHolder(View view, int viewType) {
        return new HomeTitleViewHolder(view);
    }

    /**
     * The icon comes from Icon.ImageUrl only when Icon is present and its URL is non-empty.
     * Otherwise the loading mipmap is set as a resource image, so a reused holder never keeps the
     * previous row's icon. A null entity leaves the holder untouched.
     */
    void bindItem(HomeTitleViewHolder holder, final int position) {
        ContentEventCategoryEntity item = getItem(position);
        if (item != null) {
            if (item.Icon != null && !TextUtils.isEmpty(item.Icon.ImageUrl)) {
                imageLoader.loadImage(holder.icon, item.Icon.ImageUrl, R.mipmap.pic_loading2, roundedTransform);
            } else {
                imageLoader.loadResourceImage(holder.icon, R.mipmap.pic_loading2, R.mipmap.pic_loading2, roundedTransform);
            }
            // An empty or null Name clears the TextView, so a reused holder does not keep
            // whatever text it had before.
            if (!TextUtils.isEmpty(item.Name)) {
                holder.content.setText(item.Name);
            } else {
                holder.content.setText("");
            }

            final ContentEventCategoryEntity news = item;
            // The listener captures the position and entity from this bind. It reads the inherited
            // listener field only when clicked, so a listener set after binding still receives
            // clicks.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, news);
                    }
                }
            });
        }
    }

    /**
     * Looks up the icon, text and root views once per holder, so binding does not repeat
     * findViewById.
     */
    class HomeTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView content;
        LinearLayout root;

        public HomeTitleViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imageview_icon);
            content = (TextView) itemView.findViewById(R.id.textview_content);
            root = (LinearLayout) itemView.findViewById(R.id.layout_root);
        }
    }


    @Override
    HomeTitleViewHolder createItemViewHolder(View view, int type) {
        return createHolder(view, type);
    }

    @Override
    int getLayoutId(int type) {
        return R.layout.item_homepage;
    }

    @Override
    void bindItemViewHolder(HomeTitleViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    int getItemType(int type) {
        return 0;
    }

    protected HomeTitleAdapter() {
        super(null, null);
    }
}
