/*
 * A Glide bitmap transformation that draws the source through a clamped shader into a round
 * rectangle on a pooled bitmap. equals, hashCode and updateDiskCacheKey all depend on radius and
 * margin. That lets Glide's memory and disk caches keep results for different settings apart.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap by radius px, inset by margin px on every side.
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    private static final String ID = RoundedCornerTransformation.class.getName();
    private final int radius;
    private final int margin;

    public RoundedCornerTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the size of the source bitmap, so no scaling happens here.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // BitmapPool.get hands back a bitmap erased to transparent, so the area outside the round
        // rect stays see-through. setHasAlpha keeps that alpha when the bitmap is drawn.
        Bitmap target = pool.get(width, height, Bitmap.Config.ARGB_8888);
        target.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 100x100 bitmap with margin 4 and radius 12 fills the rect from 4 to 96 on
        // each axis, with 12 px corners, and the 4 px border stays transparent. The image is not
        // shifted, since the shader maps it at its own coordinates.
        new Canvas(target).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return target;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation && ((RoundedCornerTransformation) o).radius == radius
                && ((RoundedCornerTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius, margin));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Encodes the same fields that equals compares, so a disk-cached result is never reused
        // for a different radius or margin.
        messageDigest.update((ID + radius + "_" + margin).getBytes(Key.CHARSET));
    }
}
