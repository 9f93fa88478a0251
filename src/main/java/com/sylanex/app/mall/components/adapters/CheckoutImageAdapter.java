/*
 * Shows checkout items in a RecyclerView as thumbnails, each with an optional stock notice.
 * onCreateViewHolder and onBindViewHolder forward to createItemHolder and bindItem, which inflate
 * item_checkout_image and fill the image and notice from the item at that position.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.account.CheckoutItemEntity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class CheckoutImageAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<CheckoutItemEntity> items;//总商品
    ImageLoader imageLoader;

    public CheckoutImageAdapter(Context context, List<CheckoutItemEntity> items) {
        this.context = context;
        // The inflater comes only from a BaseActivity context; with any other context it stays
        // null, and createItemHolder inflates every row through it.
        if (this.context instanceof BaseActivity)
            this.inflater = ((BaseActivity) this.context).getLayoutInflater();
        this.items = items;
        this.imageLoader = ImageLoaderProvider.getInstance(context);
    }


    @Override
    public int getItemCount() {
        int total = 0;
        // A null item list yields zero rows, so no binding happens.
        total = items == null ? 0 : items.size();
        return total;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_checkout_image, parent, false);
        ViewHolder holder = new ViewHolder(view);

        holder.image = (ImageView) view.findViewById(R.id.imageview_image);
        holder.specText = (TextView) view.findViewById(R.id.textview_specsituation);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView specText;//规格情况

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void bindItem(ViewHolder vh, int position) {
        // Rows are recycled, so the placeholder image and a hidden notice are set first; otherwise
        // a row could keep the previous item's picture or text when the new item lacks them.
        vh.image.setImageResource(R.mipmap.pic_loading2);
        CheckoutItemEntity item = items.get(position);
        vh.specText.setVisibility(View.GONE);
        if (item != null) {
            if (!TextUtils.isEmpty(item.StockTensionDesc)) {
                vh.specText.setVisibility(View.VISIBLE);
                vh.specText.setText(item.StockTensionDesc);
            }
            // The remote image is requested only when the item has an Image with a non-empty URL;
            // otherwise the placeholder stays.
            if (item.Image != null && !TextUtils.isEmpty(item.Image.ImageUrl)) {
                imageLoader.loadImage(vh.image, item.Image.ImageUrl);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ViewHolder) holder, position);
    }

}
