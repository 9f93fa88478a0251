/*
 * Makes Glide hand out AppRequestBuilder instances and store its default options as
 * ImageRequestOptions. as() is where each typed builder is created, and asBitmap, asGif and
 * asDrawable narrow the inherited results on the basis that those build through as().
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * Request manager whose requests use {@link ImageRequestOptions} options.
 */
public class AppRequestManager extends com.bumptech.glide.RequestManager {

    public AppRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // Options of any other type are copied into a fresh ImageRequestOptions through
        // applyOptions before the inherited setter stores them.
        toSet = toSet instanceof ImageRequestOptions ? toSet :
            (new ImageRequestOptions()).applyOptions(toSet);
        super.setRequestOptions(toSet);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Returning the subclass here is what lets the narrowing casts below hold.
        return new AppRequestBuilder<>(glide,
                this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }
}
