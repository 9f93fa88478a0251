package com.sylanex.app.mall.utils;

import android.graphics.Bitmap;

/**
 * Request options whose calls return this class instead of the base options type.
 */
public final class ImageRequestOptions extends com.bumptech.glide.f.e implements Cloneable {
    /**
     * Each typed method calls the superclass and casts the result. The cast only succeeds if that
     * call returns an ImageRequestOptions, such as this instance.
     */
    public final ImageRequestOptions typedClone() {
        return (ImageRequestOptions) super.a();
    }

    public final ImageRequestOptions typedFirstPreset() {
        return (ImageRequestOptions) super.d();
    }

    public final ImageRequestOptions typedSecondPreset() {
        return (ImageRequestOptions) super.e();
    }

    public final ImageRequestOptions typedThirdPreset() {
        return (ImageRequestOptions) super.f();
    }

    public final ImageRequestOptions typedFourthPreset() {
        return (ImageRequestOptions) super.g();
    }

    public final ImageRequestOptions typedFifthPreset() {
        return (ImageRequestOptions) super.h();
    }

    /**
     * These overrides send the base-typed entry points through the typed versions, so code holding
     * the superclass type still gets this class back. The typed versions must call super, not
     * this, or they would recurse into these overrides forever.
     */
    @Override
    public com.bumptech.glide.f.e a() {
        return typedClone();
    }

    @Override
    public com.bumptech.glide.f.e a(float value) {
        return typedFloatOption(value);
    }

    @Override
    public com.bumptech.glide.f.e a(int value) {
        return typedIntOption(value);
    }

    @Override
    public com.bumptech.glide.f.e a(int first, int second) {
        return typedIntPairOption(first, second);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.c.d.a.j setting) {
        return typedModeOption(setting);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.c.j key, Object value) {
        return typedOption(key, value);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.c.n bitmapOption) {
        return typedBitmapOption(bitmapOption);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.f.e other) {
        return typedApply(other);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.i setting) {
        return typedGlideSetting(setting);
    }

    @Override
    public com.bumptech.glide.f.e a(boolean flag) {
        return typedFlagOption(flag);
    }

    /**
     * The raw array reaches the varargs method unchecked.
     */
    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.c.n[] bitmapOptions) {
        return typedBitmapOptions(bitmapOptions);
    }

    @Override
    public com.bumptech.glide.f.e b(int value) {
        return typedSecondIntOption(value);
    }

    @Override
    public com.bumptech.glide.f.e b(com.bumptech.glide.c.b.h setting) {
        return typedEngineSetting(setting);
    }

    @Override
    public com.bumptech.glide.f.e b(com.bumptech.glide.c.h setting) {
        return typedLoadSetting(setting);
    }

    @Override
    public com.bumptech.glide.f.e b(Class type) {
        return typedClassOption(type);
    }

    @Override
    public com.bumptech.glide.f.e b(boolean flag) {
        return typedSecondFlagOption(flag);
    }

    public final ImageRequestOptions typedFloatOption(float value) {
        return (ImageRequestOptions) super.a(value);
    }

    public final ImageRequestOptions typedIntPairOption(int first, int second) {
        return (ImageRequestOptions) super.a(first, second);
    }

    public final ImageRequestOptions typedModeOption(com.bumptech.glide.c.d.a.j setting) {
        return (ImageRequestOptions) super.a(setting);
    }

    /**
     * Raw key types from the override reach this generic method unchecked, so the value's type is
     * not verified at compile time.
     */
    public final <T> ImageRequestOptions typedOption(com.bumptech.glide.c.j<T> key, T value) {
        return (ImageRequestOptions) super.a(key, value);
    }

    public final ImageRequestOptions typedBitmapOption(com.bumptech.glide.c.n<Bitmap> bitmapOption) {
        return (ImageRequestOptions) super.a(bitmapOption);
    }

    public final ImageRequestOptions typedApply(com.bumptech.glide.f.e other) {
        return (ImageRequestOptions) super.a(other);
    }

    public final ImageRequestOptions typedGlideSetting(com.bumptech.glide.i setting) {
        return (ImageRequestOptions) super.a(setting);
    }

    @SafeVarargs
    public final ImageRequestOptions typedBitmapOptions(com.bumptech.glide.c.n<Bitmap>... bitmapOptions) {
        return (ImageRequestOptions) super.a(bitmapOptions);
    }

    public final ImageRequestOptions typedIntOption(int value) {
        return (ImageRequestOptions) super.a(value);
    }

    public final ImageRequestOptions typedEngineSetting(com.bumptech.glide.c.b.h setting) {
        return (ImageRequestOptions) super.b(setting);
    }

    public final ImageRequestOptions typedLoadSetting(com.bumptech.glide.c.h setting) {
        return (ImageRequestOptions) super.b(setting);
    }

    public final ImageRequestOptions typedClassOption(Class<?> type) {
        return (ImageRequestOptions) super.b(type);
    }

    public final ImageRequestOptions typedFlagOption(boolean flag) {
        return (ImageRequestOptions) super.a(flag);
    }

    /**
     * clone() also goes through typedClone and is bound by the same cast rule.
     */
    @Override
    public Object clone() {
        return typedClone();
    }

    @Override
    public com.bumptech.glide.f.e d() {
        return typedFirstPreset();
    }

    public final ImageRequestOptions typedSecondIntOption(int value) {
        return (ImageRequestOptions) super.b(value);
    }

    public final ImageRequestOptions typedSecondFlagOption(boolean flag) {
        return (ImageRequestOptions) super.b(flag);
    }

    @Override
    public com.bumptech.glide.f.e e() {
        return typedSecondPreset();
    }

    @Override
    public com.bumptech.glide.f.e f() {
        return typedThirdPreset();
    }

    @Override
    public com.bumptech.glide.f.e g() {
        return typedFourthPreset();
    }

    @Override
    public com.bumptech.glide.f.e h() {
        return typedFifthPreset();
    }
}
