/*
 * Extends Glide's request builder so that options set through it end up as ImageRequestOptions,
 * and so that every chained call keeps returning this subclass. The four option setters convert
 * the current options on first use and then update them in place; the overridden load, apply and
 * clone methods only narrow the return type so callers can keep chaining.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public class AppRequestBuilder<TranscodeType>  extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders are made by AppRequestManager.as() in this package.
     */
    AppRequestBuilder(Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> placeholder(int resourceId){
        // If the mutable options are already ImageRequestOptions they are changed directly;
        // otherwise a new ImageRequestOptions copies the current requestOptions through
        // applyOptions. The result replaces requestOptions, so every later setter takes the first
        // branch.
        requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(requestOptions)).setPlaceholder(resourceId);
        return this;
    }

    public AppRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(requestOptions)).setDiskCacheStrategy(diskCacheStrategy);
        return this;
    }

    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Same conversion as placeholder(); the varargs array is handed on whole to setTransforms.
        requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(requestOptions)).setTransforms(transformations);
        return this;
    }

    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(requestOptions)).setErrorResource(resourceId);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Drawable drawable) {
        // The cast holds because the inherited load returns this same builder, so the setters
        // above stay reachable after load.
        return (AppRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.RequestOptions e) {
        return (AppRequestBuilder<TranscodeType>) super.apply(e);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer integer) {
        return (AppRequestBuilder<TranscodeType>) super.load(integer);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object o) {
        return (AppRequestBuilder<TranscodeType>) super.load(o);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String s) {
        return (AppRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(byte[] bytes) {
        return (AppRequestBuilder<TranscodeType>) super.load(bytes);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is an AppRequestBuilder and the cast
        // holds.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
}
