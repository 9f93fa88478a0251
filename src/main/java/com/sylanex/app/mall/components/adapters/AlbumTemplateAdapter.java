/*
 * Shows album templates as tiles of equal size, each with a background image, a name, and a
 * selection mask and indicator that appear only while the template's IsSelected flag is set. The
 * constructor computes the tile size once, and it is applied to each holder's container when the
 * holder is created. Binding only loads the image, reflects the selection and sets a click handler
 * that reports the item to the base listener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.AlbumTemplateEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class AlbumTemplateAdapter extends BaseRecycleViewAdapter {
    ImageLoader loader;
    int itemWidth;
    int itemHeight;

    public AlbumTemplateAdapter(Context context, List list) {
        super(context, list);

        loader = ImageLoaderProvider.getInstance(this.context);

        // Half the screen after four 10dp gaps: on a 1080px screen at density 3, (1080 - 30 * 4) /
        // 2 = 480px. screenWidth is ready because the base constructor has already run.
        itemWidth = (int)((screenWidth - CommonUtils.dpToPx(this.context, 10) * 4) / 2);
        // The height depends only on itemWidth and fixed numbers, so every tile gets the same
        // size.
        itemHeight = CommonUtils.proportionalValue(165, 220, itemWidth);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        FrameLayout container;
        ImageView bgImage;
        ImageView maskImage;
        ImageView indicatorImage;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            container = (FrameLayout)itemView.findViewById(R.id.layout_container);
            bgImage = (ImageView)itemView.findViewById(R.id.imageview_bg);
            maskImage = (ImageView)itemView.findViewById(R.id.imageview_mask);
            indicatorImage = (ImageView)itemView.findViewById(R.id.imageview_indicator);
            nameText = (TextView)itemView.findViewById(R.id.textview_templatename);

            // Set once per holder, because all tiles share the same size and rebinding never
            // changes it.
            container.getLayoutParams().width = itemWidth;
            container.getLayoutParams().height = itemHeight;
        }
    }

    ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    void bindTemplateView(ViewHolder holder, final int position) {
        final AlbumTemplateEntity entity = (AlbumTemplateEntity)getItem(position);

        if (entity != null) {
            // A missing image and an empty URL both fall back to the loading placeholder.
            if (entity.BgImage == null || TextUtils.isEmpty(entity.BgImage.ImageUrl)) {
                loader.loadResourceImage(holder.bgImage, R.mipmap.pic_loading1,
                        R.mipmap.pic_loading1, new Transformation[]{});
            }
            else {
                loader.loadImage(holder.bgImage, entity.BgImage.ImageUrl,
                        R.mipmap.pic_loading1, new Transformation[]{});
            }

            holder.maskImage.setVisibility(entity.IsSelected ? View.VISIBLE : View.GONE);
            holder.indicatorImage.setVisibility(entity.IsSelected ? View.VISIBLE : View.GONE);
            // Selection drives three views together, and a change to IsSelected appears only once
            // the row is rebound.
            holder.container.setSelected(entity.IsSelected);

            holder.nameText.setText(entity.Name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position, entity);
                    }
                }
            });
        }
    }



    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_albumtemplate;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemplateView((ViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }
}
