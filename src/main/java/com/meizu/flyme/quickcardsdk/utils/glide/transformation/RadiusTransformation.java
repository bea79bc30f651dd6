/*
 * Glide bitmap transformation that keeps the source size and redraws it with rounded corners of a
 * fixed radius in pixels. The radius is part of equals, hashCode and the disk cache key, so each
 * radius is cached separately.
 */
package com.meizu.flyme.quickcardsdk.utils.glide.transformation;

import android.content.Context;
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
 * cropping to radius with corner for an image
 */
public class RadiusTransformation extends BitmapTransformation {
    private final String ID = RadiusTransformation.class.getName();
    /**
     * Used for both the x and y corner radius in drawRoundRect, in the bitmap's own pixels.
     */
    private int radius;

    public RadiusTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RadiusTransformation && radius == ((RadiusTransformation) o).radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output matches the input size, not outWidth or outHeight; setHasAlpha keeps the
        // cleared corner areas transparent.
        Bitmap target = pool.get(width, height, Bitmap.Config.ARGB_8888);
        target.setHasAlpha(true);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF rect = new RectF(0, 0, width, height);
        // The rect starts at 0,0 with the bitmap's own size, so the shader maps source pixels one
        // to one; e.g. a 100x60 bitmap with radius 10 loses only the four 10-pixel corner arcs.
        canvas.drawRoundRect(rect, radius, radius, paint);
        return target;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Appends the radius to the class name, e.g. radius 8 adds "8", so each radius gets its
        // own disk cache entry.
        messageDigest.update((ID + radius).getBytes(Key.CHARSET));
    }
}
