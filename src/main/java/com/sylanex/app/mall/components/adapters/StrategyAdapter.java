/*
 * Lays out strategy articles as cards, one card per StrategyEntity, each with a main image, a
 * title and up to two tags. getItemType maps video entries to type 0 and the rest to type 1, but
 * getLayoutId and createItemViewHolder treat both alike, so every card uses item_strategy and
 * StrategyViewHolder. The image height follows the stored image size through
 * CommonUtils.proportionalValue, measured against a width computed once in the constructor. Card
 * taps go to the base class listener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.StrategyEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 攻略
 */
public class StrategyAdapter extends BaseRecycleViewAdapter<RecyclerView.ViewHolder, StrategyEntity> {

    /**
     * margin is 5 dp in pixels and serves as the radius of the image's rounded top corners.
     * imageWidth is the card image width in pixels.
     */
    private int margin = 0, imageWidth;

    public StrategyAdapter(Context context, List<StrategyEntity> items) {
        super(context, items);
        margin = (int) CommonUtils.dpToPx(context, 5);
        int width = screenWidth / 2;
        // Half the screen width minus 15 dp; e.g. with screenWidth 1080 px and density 3, 540 − 45
        // gives 495 px.
        imageWidth = width - (int)CommonUtils.dpToPx(context, 15);
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int itemType) {
        // Video (type 0) and other entries share the one item layout and holder.
        if (itemType == 1 || itemType == 0) {
            return new StrategyViewHolder(view);
        }
        // No holder is made for any other type; getItemType only returns 0 or 1.
        return null;
    }

    @Override
    int getLayoutId(int itemType) {
        if (itemType == 1 || itemType == 0) {
            return R.layout.item_strategy;
        }
        return 0;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {

        // Returns early, without touching the holder, when there is no list or no entity at the
        // position.
        if (items == null) return;

        final StrategyEntity entity = getItem(position);
        if (entity == null) return;

        if (baseHolder instanceof StrategyViewHolder) {
            StrategyViewHolder holder = (StrategyViewHolder) baseHolder;

            // Tags are hidden first so every path that finds no tags leaves them hidden on a
            // recycled card.
            holder.tagLayout.setVisibility(View.GONE);
            holder.titleText.setText(entity.Title);
            // An empty title collapses its view instead of leaving a blank line.
            holder.titleText.setVisibility(TextUtils.isEmpty(entity.Title) ? View.GONE : View.VISIBLE);

            //主图
            if(entity.ListImage != null){
                // Only the layout params change here, before loading, so the image view takes this
                // height on its next layout. Without ListImage, the height stays as it was.
                holder.imageView.getLayoutParams().height = CommonUtils.proportionalValue(entity.ListImage.ImageWidth, entity.ListImage.ImageHeight, imageWidth);
            }
            if (!TextUtils.isEmpty(entity.ListImageUrl)) {
                // Rounds only the top corners, by margin. With no URL, the placeholder itself is
                // shown under the same transform.
                imageLoader.loadImage(holder.imageView, entity.ListImageUrl, R.mipmap.pic_loading1, obtainTransform(margin, 0, RoundedCornersTransformation.CornerType.TOP));
            } else {
                imageLoader.loadResourceImage(holder.imageView, R.mipmap.pic_loading1, 0, obtainTransform(margin, 0, RoundedCornersTransformation.CornerType.TOP));
            }

            if(holder.rootLayout != null){
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // position is the value captured when this card was bound.
                            listener.onItemClick(view, position, entity);
                        }
                    }
                });
            }


            if (!TextUtils.isEmpty(entity.Tags)) {
                // split drops trailing empty strings. So "a,b,c" gives three tags, cut down to "a"
                // and "b", while ",," gives none and falls to the hidden branch.
                String[] tags = entity.Tags.split(",");

                List<String> list = new ArrayList<String>(Arrays.asList(tags)); //all of the tags after split action
                // show at most two tags
                if (list.size() > 2) {
                    list = list.subList(0, 2);
                }
                if (list.size() > 0) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    TagAdapter<String> tagAdapter = new TagAdapter<String>(list) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // Each tag is styled in code: pink rounded background, 12 sp text, 9
                            // dp side padding and 3 dp top and bottom padding, centred.
                            TextView text = (TextView) inflater.inflate(R.layout.item_tagslist,null);
                            text.setBackground(context.getResources().getDrawable(R.drawable.shape_rect_fillpink_bordernone_c8));
                            text.setTextSize(12);
                            text.setPadding((int) CommonUtils.dpToPx(context, 9),(int) CommonUtils.dpToPx(context, 3)
                                    ,(int) CommonUtils.dpToPx(context, 9),(int) CommonUtils.dpToPx(context, 3));
                            text.setText(s);
                            text.setGravity(Gravity.CENTER);

                            return text;
                        }
                    };
                    holder.tagLayout.setAdapter(tagAdapter);
                } else {
                    holder.tagLayout.setVisibility(View.GONE);
                }
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    int getItemType(int position) {
        // Video entries return type 0.
        StrategyEntity entity = (StrategyEntity) getItem(position);
        return entity.IsVideo ? 0 : 1;
    }

    public class StrategyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleText;
        TagFlowLayout tagLayout;
        LinearLayout rootLayout;

        public StrategyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageview_strategy);
            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.tagflowlayout_tags);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
        }
    }
}
