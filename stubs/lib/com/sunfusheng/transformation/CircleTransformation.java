// Stand-in for GlideImageView (com.sunfusheng): a Glide transformation cutting a circle, inset by a padding in pixels.
package com.sunfusheng.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Circle-crops the bitmap, then with positive padding redraws it shrunk into a same-size pooled
 * bitmap inset by padding; equality, hash and cache key follow padding.
 */
public class CircleTransformation extends BitmapTransformation {
    private static final String ID = "com.sunfusheng.transformation.CircleTransformation";
    private final int padding;

    public CircleTransformation(int padding) {
        this.padding = padding;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (padding <= 0) return circle;
        int size = circle.getWidth();
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(circle, null, new Rect(padding, padding, size - padding, size - padding),
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        pool.put(circle);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation && ((CircleTransformation) o).padding == padding;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + padding;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + padding).getBytes(CHARSET));
    }
}
