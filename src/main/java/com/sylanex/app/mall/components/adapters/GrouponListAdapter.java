/*
 * Binds group-buying products into list rows with an image, a struck-through original price, a
 * group price, a participant-count line and a name. The base adapter calls createItemViewHolder
 * and bindItemViewHolder, which forward to the groupon-specific methods, and a tap on the row
 * hands the product and its position to the base class listener. One ImageLoader from
 * ImageLoaderProvider serves every row.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.CollageDetailEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

public class GrouponListAdapter extends BaseRecycleViewAdapter {

    ImageLoader imageLoader;

    public GrouponListAdapter(Context context, List items)
    {
        super(context, items);

        this.imageLoader = ImageLoaderProvider.getInstance(context);
    }

    ViewHolder createGrouponViewHolder(View item, int viewType)
    {
        return new ViewHolder(item);
    }

    void bindGrouponViewHolder(final ViewHolder item, final int position)
    {
        final CollageDetailEntity collageDetailEntity = (CollageDetailEntity)getItem(position);
        if(collageDetailEntity != null)
        {
            // A missing Image or empty URL shows the local pic_loading1 resource, while a remote
            // image shows pic_loading2 only as its placeholder during loading.
            if(collageDetailEntity.Image != null && !TextUtils.isEmpty(collageDetailEntity.Image.ImageUrl))
            {
               this.imageLoader.loadImage(item.imageView, collageDetailEntity.Image.ImageUrl, R.mipmap.pic_loading2, new Transformation[0]);
            }

            else{
                this.imageLoader.loadResourceImage(item.imageView, R.mipmap.pic_loading1, -1, new Transformation[0]);
            }

            if(collageDetailEntity.UnitPrice > 0){
                // setFlags replaces all of the paint's flags with strike-through plus
                // anti-aliasing; a zero or negative price just clears the text, so the flags kept
                // on a recycled view draw nothing.
                item.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                item.originalPriceText.setText(CommonUtils.formatPrice(collageDetailEntity.UnitPrice, true));
            } else {
                item.originalPriceText.setText("");
            }

            // The group price is formatted for every item, including a zero price.
            item.groupPriceText.setText(CommonUtils.formatPrice(collageDetailEntity.ActivityPrice, true));
            // ActivityCondition fills the placeholder in the group_buying format string, e.g. 3 is
            // inserted as the participant count.
            String count = String.format(this.context.getString(R.string.group_buying), new Object[]{Integer.valueOf(collageDetailEntity.ActivityCondition)});
            item.groupBuyingText.setText(count);
            item.nameText.setText(collageDetailEntity.Name);

            item.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The row layout is passed as the view, and it is the same view the
                        // handler is attached to.
                        listener.onItemClick(item.rootLayout, position, collageDetailEntity);
                    }
                }
            });
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View parent, int itemType) {
        return createGrouponViewHolder(parent, itemType);
    }

    @Override
    int getLayoutId(int itemType) {
        return R.layout.item_grouponlist;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGrouponViewHolder( (ViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }

    /**
     * Caches the row's views once per inflation so each bind avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        LinearLayout rootLayout;
        TextView nameText;
        TextView originalPriceText;
        TextView groupPriceText;
        TextView groupBuyingText;
        ImageView imageView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.rootLayout = (LinearLayout)itemView.findViewById(R.id.layout_root);
            this.nameText = (TextView)itemView.findViewById(R.id.textview_commodity_name);
            this.originalPriceText = (TextView)itemView.findViewById(R.id.textview_orginal_price);
            this.groupPriceText = (TextView)itemView.findViewById(R.id.textview_group_price);
            this.groupBuyingText = (TextView)itemView.findViewById(R.id.textview_group_buying);
            this.imageView = (ImageView)itemView.findViewById(R.id.imageview_commodity);
        }

    }
}
