/*
 * Shows a vertical stack of full-width images, each an ImageView built in code rather than
 * inflated. Every image spans the screen width minus an 8dp margin on each side, with 5dp above
 * and below, and takes its height from the loaded image. getTotalHeight predicts the stack's
 * height from the stored image sizes using the same margins. Image taps report the position to an
 * ImageClickListener.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.HomeImageEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class HomeImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeImageEntity> items;
    private ImageLoader imageLoader;
    private int horizontalMargin;
    private int verticalMargin;
    private int screenWidth;

    private ImageClickListener listener;

    /**
     * The screen width and both margins are computed once here, and the holder layout and
     * getTotalHeight use the same values.
     */
    HomeImageAdapter(Context context, List<HomeImageEntity> items) {
        this.context = context;
        this.items = items;

        this.imageLoader = ImageLoaderProvider.getInstance(this.context);

        this.screenWidth = (int)CommonUtils.getScreenWidth(this.context);
        this.horizontalMargin = (int)CommonUtils.dpToPx(this.context, 8);
        this.verticalMargin = (int)CommonUtils.dpToPx(this.context, 5);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(this.context);

        // The width is the screen minus both side margins, e.g. a 1080px screen with 24px margins
        // gives 1032px; the height wraps the content.
        RecyclerView.LayoutParams layoutParams =
                new RecyclerView.LayoutParams(screenWidth - horizontalMargin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        imageView.setLayoutParams(layoutParams);

        // With adjustViewBounds and a wrapped height, the view's height follows the image's aspect
        // ratio at the fixed width.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindImageViewHolder((ViewHolder) holder, position);
    }

    public void bindImageViewHolder(final HomeImageAdapter.ViewHolder holder, final int position) {
        // A position past the end of the list, or a null entity, leaves the holder as it was.
        if(items != null && items.size() > position) {
            HomeImageEntity entity = items.get(position);
            if(entity != null) {
                if(entity.Image != null && !TextUtils.isEmpty(entity.Image.ImageUrl)) {
                    // A 10dp rounding transform is created on each bind and applied to the remote
                    // image.
                    int radius = (int) CommonUtils.dpToPx(this.context, 10.0F);
                    this.imageLoader.loadImage(holder.imageView, entity.Image.ImageUrl, R.mipmap.pic_loading1,
                            new Transformation[]{new RoundedCornersTransformation(radius, 0)});

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (HomeImageAdapter.this.listener != null) {
                                HomeImageAdapter.this.listener.onImageClick(position);
                            }
                        }
                    });
                }
                else{
                    this.imageLoader.loadResourceImage(holder.imageView, R.mipmap.pic_loading1, -1, new Transformation[0]);
                    // Removing the listener keeps a recycled view from reporting the position of
                    // the item it showed before.
                    holder.imageView.setOnClickListener(null);
                }
            }
        }
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<HomeImageEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Sums, for each entity with an Image, twice the vertical margin plus the value
     * CommonUtils.proportionalValue gives for the image's width, height and the content width;
     * e.g. with 15px margins and a value of 500 an item adds 530. Null entities and entities
     * without an Image add nothing, while an Image with an empty URL still counts.
     */
    public int getTotalHeight() {
        int totalHeight = 0;

        if (this.items != null) {
            int contentWidth = screenWidth - horizontalMargin * 2;
            for (HomeImageEntity entity : this.items) {
                if (entity != null && entity.Image != null) {
                    totalHeight += 2 * verticalMargin + CommonUtils.proportionalValue(entity.Image.ImageWidth, entity.Image.ImageHeight, contentWidth);
                }
            }
        }

        return totalHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }
}
