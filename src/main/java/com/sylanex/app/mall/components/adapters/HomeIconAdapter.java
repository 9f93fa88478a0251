/*
 * Turns one module's icon images into grid cells and sizes each cell from the column count and the
 * first icon's image dimensions. configure sets the column count and the height listener, then
 * recalculates sizes; setItems also rechecks whether any icon has a title. The first bind after
 * titleHeight is reset measures the title's text size plus its top margin. It then reports the
 * grid's total height through HeightListener, which the home adapter uses to size its GridView.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.HomeImageEntity;
import com.sylanex.app.mall.entities.content.HomeItemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.HashMap;
import java.util.List;

public class HomeIconAdapter extends ListAdapterBase<HomeImageEntity> {
    HashMap<HomeItemEntity, Integer> heights;
    ImageLoader imageLoader;
    private HeightListener listener;
    private int itemHeight;
    private int itemWidth;
    private HomeImageEntity item;
    private int columns;
    /**
     * Zero means the title height has not been measured yet. updateItemSize resets it, so the next
     * bind remeasures it and reports a new total height.
     */
    private int titleHeight;
    /**
     * True when any icon has a non-empty title. In that case every cell shows its title line, so
     * all cells keep the same height.
     */
    private boolean hasTitle;

    public HomeIconAdapter(List<HomeImageEntity> items, Context context) {
        super(items, context);
        updateHasTitle(items);
        imageLoader = ImageLoaderProvider.getInstance(context);
        heights = new HashMap<>();

        columns = 4;
        // The default cell is a square a quarter of the screen wide. It is kept when the first
        // icon has no image data.
        itemWidth = itemHeight = screenWidth/columns;
        updateItemSize();
    }

    private void updateHasTitle(List<HomeImageEntity> items){
        hasTitle = false;
        if(items != null && items.size() > 0){
            for(HomeImageEntity item : items){
                if(!TextUtils.isEmpty(item.Title)){
                    hasTitle = true;
                    break;
                }
            }
        }
    }

    /**
     * Total height is (icon height + title height when titles exist) × rows. For example,
     * itemHeight 200, titleHeight 40 and 3 rows give 720.
     */
    private int computeTotalHeight(){
        int rowCount = getRowCount();

        int oneItemHeight = itemHeight;
        if(hasTitle){
            oneItemHeight += titleHeight;
        }
        return oneItemHeight * rowCount;
    }

    private void updateItemSize(){
        titleHeight = 0;
        if(items != null && items.size() > 0){
            HomeImageEntity icon = items.get(0);
            if(icon != null && icon.Image != null){
                float factor = 0.9f;
                // Icons take 90% of their cell width, or 50% with five columns. For example, a
                // 1080 px screen with 4 columns gives 270 × 0.9 = 243 px width; the height follows
                // the first image's proportions.
                if(columns == 5){
                    factor = 0.5f;
                }
                itemWidth = (int)((screenWidth/columns) * factor);
                itemHeight = CommonUtils.proportionalValue(icon.Image.ImageWidth, icon.Image.ImageHeight, itemWidth);
            }
        }
        // The rebind that follows runs bindView with titleHeight at 0, which makes it remeasure
        // and report the new total height.
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_homeicon_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        item = itemAt(position);
        final ImageView imageview = holder.findView(R.id.imageview_icon);
        final TextView textview = holder.findView(R.id.textview_subtitle);
        if(hasTitle){
            textview.setText(item.Title);
            textview.setVisibility(View.VISIBLE);
        }else {
            textview.setVisibility(View.GONE);
        }

        textview.setText(item.Title);
        // Runs once per size update. The text size in pixels plus the top margin is used as the
        // title's height, and the listener is called during this bind.
        if (titleHeight == 0){
            titleHeight = (int)textview.getTextSize();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)textview.getLayoutParams();
            if (lp != null){
                titleHeight += lp.topMargin;
            }
            if (listener != null){
                listener.onHeightMeasured(computeTotalHeight());
            }
        }

        item = (HomeImageEntity)getItem(position);
        // A null URL is passed when the icon has no image data. The loader shows the loading
        // placeholder and rounds the corners by 5dp.
        imageLoader.loadImage(imageview, item.Image != null ? item.Image.ImageUrl : null, R.mipmap.pic_loading2,
                new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation((int)CommonUtils.dpToPx(context, 5), 0)});

        // The existing layout params are changed in place, so every cell's icon gets the size
        // computed in updateItemSize.
        ViewGroup.LayoutParams lp = imageview.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;

        return convertView;
    }

    public void configure(int columns, HeightListener listener){
        this.columns = columns;
        this.listener = listener;

        updateItemSize();
    }

    @Override
    public void setItems(List<HomeImageEntity> items) {
        super.setItems(items);
        updateHasTitle(items);
        updateItemSize();
    }

    public interface HeightListener{
        void onHeightMeasured(int height);
    }

    /**
     * Ceiling division of the item count by the column count. For example, 10 icons in 4 columns
     * give 2 full rows with 2 left over, so 3 rows; a null list gives 0.
     */
    public int getRowCount(){
        int rowCount = 0;
        if (items != null){
            int wholes = items.size()/columns;
            int remain = items.size()%columns;
            if (remain>0){
                rowCount = wholes + 1;
            }else {
                rowCount = wholes;
            }
        }
        return rowCount;
    }
}
