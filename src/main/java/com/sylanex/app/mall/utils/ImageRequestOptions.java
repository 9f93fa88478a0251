/*
 * Subclasses Glide's RequestOptions, and each override delegates to the base method and casts the
 * result back. The casts rely on the base methods returning this object or a clone of it, which
 * keeps the runtime class. The trailing set* methods and applyOptions forward to these overrides,
 * so both sets of names change the same state.
 */
package com.sylanex.app.mall.utils;

import android.graphics.Bitmap;

/**
 * Request options whose calls return this class instead of the base options type.
 */
public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    @Override
    public final ImageRequestOptions clone() {
        // A clone keeps the original's runtime class, so the copy is an ImageRequestOptions
        // carrying the same options.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public final ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final ImageRequestOptions lock() {
        // After lock, further option calls on this instance throw unless autoClone was used. With
        // autoClone they work on a clone instead, and the cast still matches.
        return (ImageRequestOptions) super.lock();
    }

    @Override
    public final ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    public final ImageRequestOptions sizeMultiplier(float value) {
        // Glide accepts only values from 0 to 1 here, and the base method rejects anything else.
        return (ImageRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public final ImageRequestOptions override(int first, int second) {
        // first is passed as the target width and second as the target height, in pixels.
        return (ImageRequestOptions) super.override(first, second);
    }

    @Override
    public final ImageRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy setting) {
        return (ImageRequestOptions) super.downsample(setting);
    }

    @Override
    public final <T> ImageRequestOptions set(com.bumptech.glide.load.Option<T> key, T value) {
        return (ImageRequestOptions) super.set(key, value);
    }

    @Override
    public final ImageRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> bitmapOption) {
        return (ImageRequestOptions) super.transform(bitmapOption);
    }

    @Override
    public final ImageRequestOptions apply(com.bumptech.glide.request.RequestOptions other) {
        return (ImageRequestOptions) super.apply(other);
    }

    @Override
    public final ImageRequestOptions priority(com.bumptech.glide.Priority setting) {
        return (ImageRequestOptions) super.priority(setting);
    }

    @SafeVarargs
    @Override
    public final ImageRequestOptions transforms(com.bumptech.glide.load.Transformation<Bitmap>... bitmapOptions) {
        return (ImageRequestOptions) super.transforms(bitmapOptions);
    }

    @Override
    public final ImageRequestOptions placeholder(int value) {
        return (ImageRequestOptions) super.placeholder(value);
    }

    @Override
    public final ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy setting) {
        return (ImageRequestOptions) super.diskCacheStrategy(setting);
    }

    @Override
    public final ImageRequestOptions signature(com.bumptech.glide.load.Key setting) {
        return (ImageRequestOptions) super.signature(setting);
    }

    @Override
    public final ImageRequestOptions decode(Class<?> type) {
        return (ImageRequestOptions) super.decode(type);
    }

    @Override
    public final ImageRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, a load that is not in cache fails instead of fetching from the source.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final ImageRequestOptions error(int value) {
        return (ImageRequestOptions) super.error(value);
    }

    @Override
    public final ImageRequestOptions skipMemoryCache(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Setters used by AppRequestManager and AppRequestBuilder; each is the option of the same meaning above.
     */
    public ImageRequestOptions applyOptions(com.bumptech.glide.request.RequestOptions other) {
        return apply(other);
    }

    public ImageRequestOptions setPlaceholder(int resourceId) {
        return placeholder(resourceId);
    }

    public ImageRequestOptions setErrorResource(int resourceId) {
        return error(resourceId);
    }

    public ImageRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @SafeVarargs
    public final ImageRequestOptions setTransforms(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return transforms(transformations);
    }
}
