package com.sylanex.app.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;

/**
 * Request manager whose requests use {@link ImageRequestOptions} options.
 */
public class AppRequestManager extends com.bumptech.glide.l {

    public AppRequestManager(e_2 glide, com.bumptech.glide.manager.h lifecycle, com.bumptech.glide.manager.l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public com.bumptech.glide.k a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    protected void a(com.bumptech.glide.f.e toSet) {
        toSet = toSet instanceof ImageRequestOptions ? toSet :
            (new ImageRequestOptions()).applyOptions(toSet);
        super.a(toSet);
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a,
                this, resourceClass, b);
    }

    @Override
    public com.bumptech.glide.k<Bitmap> f() {
        return asBitmap();
    }

    @Override
    public com.bumptech.glide.k<com.bumptech.glide.c.d.e.c_2> g() {
        return asGif();
    }

    @Override
    public com.bumptech.glide.k<Drawable> h() {
        return asDrawable();
    }

    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.f();
    }

    public AppRequestBuilder<com.bumptech.glide.c.d.e.c_2> asGif() {
        return (AppRequestBuilder<com.bumptech.glide.c.d.e.c_2>) super.g();
    }

    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.h();
    }
}
