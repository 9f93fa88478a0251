/*
 * Supplies the pages of an image carousel: each page is a FrameLayout filling the container,
 * holding one center-cropped ImageView whose picture is loaded from the drawable resource id of
 * the matching FeatureItem. The page count follows the list size, so a null list gives an empty
 * carousel.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanex.app.mall.components.activities.BootPageActivity;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

public class BootPageAdapter extends StaticPagerAdapter {
    private List<BootPageActivity.FeatureItem> pages;
    private ImageView.ScaleType scaleType;
    private ImageLoader imageLoader;

    public BootPageAdapter(Context context, List<BootPageActivity.FeatureItem> pages) {
        this.pages = pages;
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.imageLoader = ImageLoaderProvider.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null page list counts as zero pages, so the pager asks for no views at all.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(scaleType);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The position indexes straight into pages, so it must be below getCount; the loader is
        // given the item's resource id rather than a URL.
        imageLoader.loadResourceImage(imageView, pages.get(position).imageResId, 0);

        frameLayout.addView(imageView);
        return frameLayout;
    }
}
