/*
 * Lists a product's supporting services, each row a name and an icon from item_supporting, with a
 * single view type. The base class supplies items and imageLoader. This adapter only binds rows
 * and handles no clicks.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.product.SupportingServicesEntity;

import java.util.List;

/**
 * 配套服务
 */
public class SupportingServicesAdapter extends BaseRecycleViewAdapter<SupportingServicesAdapter.supportingViewHoler,SupportingServicesEntity> {

    public SupportingServicesAdapter(Context context, List<SupportingServicesEntity> items){
        super(context,items);
    }

    @Override
    supportingViewHoler createItemViewHolder(View view, int itemType) {
        return createViewHolder(view, itemType);
    }

    @Override
    void bindItemViewHolder(supportingViewHoler holder, int position) {
        bindItemView(holder,position);
    }

    supportingViewHoler createViewHolder(View view, int itemType){
        supportingViewHoler viewHolder = new supportingViewHoler(view);
        return viewHolder;
    }

    void bindItemView(supportingViewHoler viewHolder, int position){
        // Nothing is bound when there is no list or no entity, so the holder keeps its previous
        // content.
        if (items ==null) return;
        SupportingServicesEntity entity = getItem(position);
        if (entity!= null){
            // An empty name clears the reused view's text.
            viewHolder.nameText.setText(entity.Name);
            // An empty image URL shows pic_loading1 directly. Otherwise pic_loading1 is the
            // placeholder while the URL loads.
            if (!TextUtils.isEmpty(entity.Image.ImageUrl)){
                imageLoader.loadImage(viewHolder.iconImage,entity.Image.ImageUrl,R.mipmap.pic_loading1);
            }else {
                imageLoader.loadResourceImage(viewHolder.iconImage, R.mipmap.pic_loading1, -1);
            }
        }
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_supporting;
    }

    @Override
    int getItemType(int i) {
        return 0;
    }


    public class supportingViewHoler extends RecyclerView.ViewHolder{

        TextView nameText;
        ImageView iconImage;

        public supportingViewHoler(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.textview_title);
            iconImage = (ImageView) itemView.findViewById(R.id.imageview_icon);
        }
    }
}
