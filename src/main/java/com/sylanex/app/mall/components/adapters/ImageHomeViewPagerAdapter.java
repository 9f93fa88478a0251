/*
 * Supplies pages for a roll view pager from a list of image URLs. getView builds a new full-size,
 * centre-cropped ImageView for each page and loads its URL with 5dp rounded corners. setImages
 * swaps the list and calls notifyDataSetChanged, and a null list gives zero pages.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

public class ImageHomeViewPagerAdapter extends StaticPagerAdapter {

    private List<String> images;
    private Context context;
    private ImageLoader imageLoader;

    public ImageHomeViewPagerAdapter(Context ctx, List<String> images) {
        context = ctx;
        this.images = images;
        imageLoader = ImageLoaderProvider.getInstance(context);
    }

    /**
     * Replacing the list and notifying means later getCount and getView calls read the new URLs.
     */
    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        String image = images.get(position);
        // An empty URL skips loading, so that page stays a blank ImageView with no placeholder.
        if (!TextUtils.isEmpty(image)) {
            imageLoader.loadImage(view, image, R.mipmap.pic_loading1, new RoundedCornersTransformation((int)CommonUtils.dpToPx(context,5),0));
        }
        return view;
    }
}
