/*
 * Lays out comment images as square cells sized so that a given number of columns fits the screen
 * width minus side margins. Each URL string is loaded with a loading placeholder, and the delete
 * icon is hidden.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

/**
 * 商品评论，单张图片
 */
public class CommentImageAdapter extends ListAdapterBase {

    public CommentImageAdapter(List<String> items, Context ctx, int columns) {
        super(items, ctx);
        // The cast applies to the difference, so the division is integer: a 1080px screen with
        // 15dp equal to 45px and 3 columns gives (1080 - 90) / 3 = 330. These values replace the
        // 100 and 10 field initializers, which run before the constructor body.
        this.itemSize = (int) (CommonUtils.getScreenWidth(ctx) - CommonUtils.dpToPx(ctx, 15) * 2) / columns;
        this.padding = (int) CommonUtils.dpToPx(ctx, 2);
    }

    private int itemSize = 100;
    private int padding = 10;

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_comment;
    }

    @Override
    public View bindView(final int position, View view, final ViewHolder holder) {
        FrameLayout item_root = holder.findView(R.id.item_root);
        ImageView imageView = holder.findView(R.id.imageView_item);
        ImageView imageViewDel = holder.findView(R.id.imageView_delete);

        String item = (String) getItem(position);
        ViewGroup.LayoutParams lp = ((View) item_root).getLayoutParams();
        // Width and height are written into the existing layout params object, which makes each
        // cell square.
        lp.height = lp.width = itemSize;
        imageViewDel.setVisibility(View.GONE);
        imageView.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(item)) {
            imageLoader.loadImage(imageView, item, R.mipmap.pic_loading1);
        } else
            imageLoader.loadResourceImage(imageView, R.mipmap.pic_loading1, -1);

        return view;
    }

    public int getItemSize() {
        return itemSize;
    }
}
