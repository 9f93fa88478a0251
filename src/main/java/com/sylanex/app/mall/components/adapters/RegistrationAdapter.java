/*
 * Lists registrants from item_registration, showing each one's head image with rounded corners,
 * nickname and mobile number. The rounded transform and its own ImageLoader are made once in the
 * constructor and reused for every row. Rows have one view type and no click handling.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.RegistrationEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

/**
 * 报名
 */

public class RegistrationAdapter extends BaseRecycleViewAdapter<RegistrationAdapter.ViewHolder, RegistrationEntity>{

    private RoundedCornersTransformation imageTransform;
    private ImageLoader headImageLoader;

    public RegistrationAdapter(Context context, List<RegistrationEntity> Items){
        super(context,Items);
        // A loader obtained from ImageLoaderProvider for this context, kept separate from the base
        // class's imageLoader.
        headImageLoader = ImageLoaderProvider.getInstance(context);
        //圆角参数
        int imageCornerSize = (int) CommonUtils.dpToPx(this.context, 50);
        // Radius in pixels from 50 dp, with zero margin; e.g. 150 px at density 3.
        imageTransform = new RoundedCornersTransformation(imageCornerSize, 0);
    }

    @Override
    ViewHolder createItemViewHolder(View view, int itemType) {
        return createViewHolder(view,itemType);
    }

    @Override
    void bindItemViewHolder(ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    ViewHolder createViewHolder(View view, int itemType){
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    void bindItemView(ViewHolder viewHolder,int position){
        RegistrationEntity registration = getItem(position);

        // A null entry leaves the holder exactly as it was.
        if (registration != null){

            //头像
            if (!TextUtils.isEmpty(registration.HeadImage)) {
                // pic_loading1 is the placeholder while loading. When HeadImage is empty, the same
                // picture is loaded as the image itself, so the row still gets the rounded look.
                headImageLoader.loadImage(viewHolder.avatarImage, registration.HeadImage, R.mipmap.pic_loading1, imageTransform);
            } else {
                headImageLoader.loadResourceImage(viewHolder.avatarImage, R.mipmap.pic_loading1, R.mipmap.pic_loading1, imageTransform);
            }

            //昵称
            if(!TextUtils.isEmpty(registration.NickName)){
                viewHolder.nameText.setText(registration.NickName);
            } else {
                // Cleared explicitly so a recycled row never shows the previous registrant's
                // nickname. The phone below follows the same rule.
                viewHolder.nameText.setText("");
            }

            //手机号
            if (!TextUtils.isEmpty(registration.Mobile)) {
                viewHolder.phoneText.setText(registration.Mobile);
            } else {
                viewHolder.phoneText.setText("");
            }
        }
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_registration;
    }

    @Override
    int getItemType(int i) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView avatarImage;
        TextView nameText;
        TextView phoneText;

        public ViewHolder(View itemView){
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.imageview_head_portrait);
            nameText = (TextView) itemView.findViewById(R.id.textview_name);
            phoneText = (TextView) itemView.findViewById(R.id.textview_phone);
        }
    }
}
