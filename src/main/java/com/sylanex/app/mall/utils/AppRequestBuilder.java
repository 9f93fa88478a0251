package com.sylanex.app.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;

public class AppRequestBuilder<TranscodeType>  extends com.bumptech.glide.k<TranscodeType> implements Cloneable {

    AppRequestBuilder(e_2 glide, com.bumptech.glide.l requestManager, Class<TranscodeType> transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> placeholder(int resourceId){
        b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(b)).setPlaceholder(resourceId);
        return this;
    }

    public AppRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.c.b.h diskCacheStrategy) {
        b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(b)).setDiskCacheStrategy(diskCacheStrategy);
        return this;
    }

    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.c.n<Bitmap>... transformations) {
        b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(b)).setTransforms(transformations);
        return this;
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> b() {
        return copy();
    }

    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(b)).setErrorResource(resourceId);
        return this;
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> a(Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> a(com.bumptech.glide.f.e e) {
        return apply(e);
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> a(Integer integer) {
        return loadInteger(integer);
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> a(Object o) {
        return loadObject(o);
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> a(String s) {
        return loadString(s);
    }

    @Override
    public com.bumptech.glide.k<TranscodeType> a(byte[] bytes) {
        return loadBytes(bytes);
    }

    public AppRequestBuilder<TranscodeType> loadDrawable(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.a(drawable);
    }

    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.f.e e) {
        return (AppRequestBuilder<TranscodeType>) super.a(e);
    }

    public AppRequestBuilder<TranscodeType> loadInteger(Integer integer) {
        return (AppRequestBuilder<TranscodeType>) super.a(integer);
    }

    public AppRequestBuilder<TranscodeType> loadObject(Object o) {
        return (AppRequestBuilder<TranscodeType>) super.a(o);
    }

    public AppRequestBuilder<TranscodeType> loadString(String s) {
        return (AppRequestBuilder<TranscodeType>) super.a(s);
    }

    public AppRequestBuilder<TranscodeType> loadBytes(byte[] bytes) {
        return (AppRequestBuilder<TranscodeType>) super.a(bytes);
    }

    public AppRequestBuilder<TranscodeType> copy(){
        return (AppRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
