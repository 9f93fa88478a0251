package com.sylanex.app.mall.utils.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Draws a border of the given width and colour, with corners rounded by radius, along the edge of
 * the image. Paired with a rounded-corner transform of the same radius, the border follows the
 * image's corners.
 */
public class BorderTransformation extends BitmapTransformation {
    private static final String ID = "com.sylanex.app.mall.utils.transform.BorderTransformation";

    private final int borderWidth;
    private final int radius;
    private final int color;

    public BorderTransformation(int borderWidth, int radius, int color) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
        // The stroke is centred on the path, so the path is inset by half the width to keep the
        // whole border inside the image.
        float inset = borderWidth / 2f;
        canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderTransformation)) {
            return false;
        }
        BorderTransformation other = (BorderTransformation) o;
        return borderWidth == other.borderWidth && radius == other.radius && color == other.color;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 1000003 + radius * 1009 + color;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + "," + radius + "," + color).getBytes(Charset.forName("UTF-8")));
    }
}
