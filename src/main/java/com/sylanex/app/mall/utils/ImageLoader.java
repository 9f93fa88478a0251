/*
 * Loads images into views through the app's Glide request manager, and builds selector drawables
 * and color lists for the selected state. Each load method uses the same disk-cache rule: it
 * caches everything when the external-storage write permission is granted and nothing otherwise.
 * Transformations are applied only when at least one is passed, and a null view makes the call do
 * nothing. The context field is read for resources, permissions and the request manager, so it
 * must be set before those methods are called.
 */
package com.sylanex.app.mall.utils;

import android.Manifest;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * use glide load image
 */
public class ImageLoader{
    Context context;

    public StateListDrawable createStateDrawable(int normalResource, int selectedResource) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Resources resources = context.getResources();

        // A resource id of -1 means no drawable for that state; the null is still added as a state
        // entry.
        Drawable normalDrawable = (-1 == normalResource) ? null : resources.getDrawable(normalResource);
        Drawable selectedDrawable = (-1 == selectedResource) ? null : resources.getDrawable(selectedResource);

        // States are matched in order, so the selected-and-enabled entry must come before the
        // empty catch-all. A view that is selected but disabled falls through to the normal
        // drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    public void loadResourceImage(ImageView imageView, int resource, int defaultImage, com.bumptech.glide.load.Transformation<Bitmap>... transform){
        if(imageView != null){
            // The assignment needs no cast because the manager's asDrawable() returns
            // AppRequestBuilder, which supplies placeholder, error and the other setters used
            // below.
            AppRequestBuilder<Drawable> requestBuilder =  GlideHelper.getRequestManager(context).asDrawable();

            com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
            // With DiskCacheStrategy.NONE, nothing is written to or read from the disk cache for
            // this request.
            if (!CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
            }

            if(null != transform && 0 < transform.length){
                // defaultImage serves both as the placeholder while loading and as the image shown
                // if loading fails.
                requestBuilder.load(resource).transform(transform).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(diskCacheStrategy).into(imageView);
            }else{
                requestBuilder.load(resource).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(diskCacheStrategy).into(imageView);
            }
        }
    }

    public void loadDrawableImage(ImageView imageView, Drawable drawable, int defaultImage, com.bumptech.glide.load.Transformation<Bitmap>... transform){
        if(imageView != null) {
            AppRequestBuilder<Drawable> requestBuilder =  GlideHelper.getRequestManager(context).asDrawable();

            com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
            if (!CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
            }

            // Same flow as loadResourceImage, with the given drawable itself as the model.
            if(null != transform && 0 < transform.length){
                requestBuilder.load(drawable).transform(transform).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(diskCacheStrategy).into(imageView);
            }else{
                requestBuilder.load(drawable).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(diskCacheStrategy).into(imageView);
            }
        }
    }

    public void loadImage(ImageView imageView, String imageUrl){
        // Delegates with -1 as the default image and no transformations; for an empty URL, -1
        // leaves the view unchanged.
        loadImage(imageView, imageUrl, -1);
    }

    public void loadImage(ImageView imageView, String imageUrl, int defaultImage, com.bumptech.glide.load.Transformation<Bitmap>... transform){
        if(imageView != null){
            if (!TextUtils.isEmpty(imageUrl)) {
                // Raw type, because the two branches give builders of different resource types
                // (GifDrawable or Drawable).
                AppRequestBuilder requestBuilder;
                // Only the URL's ending chooses GIF decoding, and the check ignores case:
                // "a/B.GIF" lower-cases to "a/b.gif" and goes to asGif().
                if(imageUrl.toLowerCase().endsWith(".gif")){
                    requestBuilder = GlideHelper.getRequestManager(context).asGif();
                }else{
                    requestBuilder = GlideHelper.getRequestManager(context).asDrawable();
                }

                com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
                if(!CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
                }

                if(null != transform && 0 < transform.length){
                    requestBuilder.load(imageUrl).transform(transform).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(diskCacheStrategy).into(imageView);
                }else{
                    requestBuilder.load(imageUrl).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(diskCacheStrategy).into(imageView);
                }
            } else if (-1 != defaultImage) {
                imageView.setImageResource(defaultImage);
            }
        }
    }

    public void loadBase64Image(ImageView imageView, String imageContent, com.bumptech.glide.load.Transformation<Bitmap>... transform){
        if(imageView != null){
            AppRequestBuilder<Drawable> requestBuilder =  GlideHelper.getRequestManager(context).asDrawable();

            com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
            if(!CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
            }

            // Everything up to and including the first comma is dropped, so
            // "data:image/png;base64,AAAA" decodes only "AAAA". With no comma, indexOf gives -1,
            // the start becomes 0 and the whole string is decoded. imageContent must not be null,
            // and invalid Base64 makes Base64.decode throw IllegalArgumentException.
            byte[] imageBytes = Base64.decode(imageContent.substring(imageContent.indexOf(',') + 1), Base64.DEFAULT);
            if(null != transform && 0 < transform.length){
                // No placeholder or error image is set for Base64 content.
                requestBuilder.load(imageBytes).transform(transform).diskCacheStrategy(diskCacheStrategy).into(imageView);
            }else{
                requestBuilder.load(imageBytes).diskCacheStrategy(diskCacheStrategy).into(imageView);
            }
        }
    }

    public void setDrawableBounds(TextView textView, int drawableWidth, int drawableHeight, int drawableIndex) {
        if (textView != null) {
            // Compound drawables come back in the order left, top, right, bottom, so drawableIndex
            // 0 to 3 picks one side; any other value resizes nothing.
            Drawable[] drawables = textView.getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (i == drawableIndex) {
                    // The drawable at that index must exist, or setBounds throws
                    // NullPointerException.
                    drawables[i].setBounds(0, 0, drawableWidth, drawableHeight);
                }
            }
            // setCompoundDrawables uses each drawable's current bounds, which is why the bounds
            // are set first and then all four drawables are passed back.
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public void setDrawableWithBounds(TextView textView, int drawableWidth, int drawableHeight, int drawableIndex, Drawable drawable) {
        if (textView != null) {
            Drawable[] drawables = textView.getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (i == drawableIndex) {
                    if(drawable != null){
                        // A null argument keeps the existing drawable and only resizes it, so the
                        // existing one must then be non-null.
                        drawables[i] = drawable;
                    }
                    drawables[i].setBounds(0, 0, drawableWidth, drawableHeight);
                }
            }
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // colors[i] pairs with states[i]: selectedColor is used when selected and enabled, and
        // normalColor for every other state through the empty catch-all, which must stay last.
        int[] colors = new int[] { selectedColor,  normalColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected,android.R.attr.state_enabled},
                new int[]{}
        };
        ColorStateList stateList = new ColorStateList(states, colors);
        return stateList;
    }
}
