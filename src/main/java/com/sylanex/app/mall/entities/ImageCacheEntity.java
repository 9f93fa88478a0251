/*
 * Pairs an image id and URI path with a loaded Drawable; it has no Jackson annotations.
 */
package com.sylanex.app.mall.entities;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ImageCacheEntity implements Serializable {
    public int imageId;
    public String uriPath;
    public Drawable drawable;
}
