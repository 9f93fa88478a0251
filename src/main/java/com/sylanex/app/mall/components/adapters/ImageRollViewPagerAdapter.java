/*
 * Feeds a roll view pager with pages built from image URLs. Each page is a new full-size ImageView
 * using the adapter's current scale type. A page with an empty URL shows the loading mipmap
 * instead of a downloaded image.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

public class ImageRollViewPagerAdapter extends StaticPagerAdapter {
    private List<String> images;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * The constructor sets this to CENTER_CROP. getView reads it on every call, and setScaleType
     * calls notifyDataSetChanged after changing it.
     */
    private ImageView.ScaleType scaleType;

    public ImageRollViewPagerAdapter(Context ctx, List<String> images) {
        context = ctx;
        this.images = images;
        imageLoader = ImageLoaderProvider.getInstance(context);
        scaleType = ImageView.ScaleType.CENTER_CROP;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(scaleType);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        String image = images.get(position);
        if (!TextUtils.isEmpty(image)) {
            imageLoader.loadImage(view, image, R.mipmap.pic_loading1);
        } else {
            // Empty URLs fall back to the loading mipmap, so the page is never left blank.
            imageLoader.loadResourceImage(view, R.mipmap.pic_loading1, -1);
        }
        return view;
    }
}
