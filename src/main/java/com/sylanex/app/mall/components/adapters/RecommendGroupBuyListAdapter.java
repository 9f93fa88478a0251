/*
 * Shows recommended group-buy entries. Each row has the organiser's avatar with rounded corners,
 * the organiser name, a count line built from Diff with part of it coloured orange, and a join
 * button. Taps on the join button go to the OnCollageClickListener with the bound position and
 * entry. The layout and view type are fixed (item_collagelist, type 0), while the base class
 * supplies items, context and imageLoader.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.product.CollageListEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

/**
 * 推荐团购列表
 */
public class RecommendGroupBuyListAdapter extends BaseRecycleViewAdapter<RecommendGroupBuyListAdapter.ViewHolder, CollageListEntity>{

    private OnCollageClickListener collageClickListener;
    /**
     * Holds whichever entry was bound most recently, not the one the user tapped, because
     * bindItemView overwrites it on every bind.
     */
    public CollageListEntity selectedCollage;
    /**
     * Avatar corner radius in pixels, from 50 dp; e.g. at density 2 it is 100 px.
     */
    private  int cornerRadius;

    public RecommendGroupBuyListAdapter(Context context,List<CollageListEntity> items) {
        super(context, items);
        cornerRadius = (int) CommonUtils.dpToPx(context, 50);//拼团列表头像圆角值
    }

    public interface OnCollageClickListener {
        void onCollageClick (int position, CollageListEntity collageEntity);
    }

    public void setOnItemClickListener (OnCollageClickListener listener){
        this.collageClickListener = listener;
    }

    @Override
    ViewHolder createItemViewHolder(View view, int itemType) {
        return createViewHolder(view, itemType);
    }

    ViewHolder createViewHolder(View view, int itemType) {
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    void bindItemViewHolder(ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    void bindItemView(ViewHolder viewHolder, final int position){
        final CollageListEntity collage = getItem(position);
        selectedCollage = collage;
        // The divider is made visible first so a recycled row that used to be first gets it back.
        // It is hidden again below if this entry matches the first one.
        viewHolder.divider.setVisibility(View.VISIBLE);
        if (collage !=null){
            // An empty Colonel clears the text the reused view already had.
            viewHolder.nameText.setText(collage.Colonel);
            String valueStr = String.format(context.getString(R.string.few_people),collage.Diff);
            SpannableString spannableString = new SpannableString(valueStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_ff822c));
            // Colours the characters at indexes 2 and 3 of the formatted text. setSpan throws if
            // that text is shorter than four characters.
            spannableString.setSpan(colorSpan, 2 ,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.countText.setText(spannableString);
            if (!TextUtils.isEmpty(collage.ProfilePhotoUrl)){
                // With a URL, the image loads with head_default as its fallback. Without one,
                // head_default itself is shown. Both paths use the same rounded-corner transform.
                imageLoader.loadImage(viewHolder.avatarImage,collage.ProfilePhotoUrl,R.mipmap.head_default,new RoundedCornersTransformation(cornerRadius,0));
            }else {
                imageLoader.loadResourceImage(viewHolder.avatarImage,R.mipmap.head_default,-1,new RoundedCornersTransformation(cornerRadius,0));
            }
            viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(collageClickListener != null){
                        collageClickListener.onCollageClick(position,collage);
                    }
                }
            });

            // the first item of the list has no divider
            for (int i = 0; i < items.size(); i++) {
                // The bound entry is compared with items.get(0) by equals, so any entry equal to
                // the first one also loses its divider.
                if(items.get(0).equals(collage)) {
                    viewHolder.divider.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_collagelist;
    }

    @Override
    int getItemType(int i) {
        return 0;
    }

    public class ViewHolder  extends RecyclerView.ViewHolder{
        ImageView avatarImage;
        TextView countText;
        TextView nameText;
        Button joinButton;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.imageview_header);
            countText = (TextView) itemView.findViewById(R.id.textview_collage_count);
            nameText = (TextView) itemView.findViewById(R.id.textview_collage_name);
            joinButton = (Button) itemView.findViewById(R.id.button_collage);
            divider = itemView.findViewById(R.id.view_line);
        }
    }
}
