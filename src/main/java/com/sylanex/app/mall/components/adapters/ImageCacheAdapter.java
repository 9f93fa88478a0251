/*
 * Shows cached images as square grid cells, each an equal share of the screen width. An image
 * loads from the URI path when one is set and from the entity's drawable otherwise. Cells whose
 * imageId is -1 hide their delete icon.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ImageCacheEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

public class ImageCacheAdapter extends ListAdapterBase {
    public ImageCacheAdapter(List<ImageCacheEntity> items, Context ctx, int columns) {
        super(items, ctx);
        // The cast happens before the division, so the width divides as an integer: 1080 across 4
        // columns gives 270. This replaces the 100 initializer, which runs first.
        this.itemSize = (int) CommonUtils.getScreenWidth(ctx) / columns;
    }

    private int itemSize = 100;

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_comment;
    }

    @Override
    public View bindView(final int position, View view, final ViewHolder holder) {
        FrameLayout item_root = holder.findView(R.id.item_root);
        ImageView imageView = holder.findView(R.id.imageView_item);
        ImageView imageViewDel = holder.findView(R.id.imageView_delete);

        ImageCacheEntity item = (ImageCacheEntity) getItem(position);
        ViewGroup.LayoutParams lp = ((View) item_root).getLayoutParams();
        lp.height = lp.width = itemSize;
        if (!TextUtils.isEmpty(item.uriPath))
            imageLoader.loadImage(imageView, item.uriPath, R.mipmap.pic_loading2);
        else
            imageLoader.loadDrawableImage(imageView, item.drawable, -1);
        imageViewDel.setVisibility(item.imageId == -1 ? View.GONE : View.VISIBLE);
        return view;
    }

    public int getItemSize() {
        return itemSize;
    }
}
