/*
 * Glide bitmap transformation that crops the centered square of the source and draws it as an
 * anti-aliased circle. equals, hashCode and the disk cache key depend only on the class, so Glide
 * treats every instance as the same transformation.
 */
package com.meizu.flyme.quickcardsdk.utils.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * cropping to a circle for an image
 */
public class CircleTransformation extends BitmapTransformation {
    private final String ID = CircleTransformation.class.getName();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTansform, int outWidth, int outHeight) {
        // The diameter is the shorter side; e.g. a 200x120 image gives size 120 and a square cut
        // starting at x 40, y 0.
        int size = Math.min(toTansform.getWidth(), toTansform.getHeight());
        Bitmap squared = Bitmap.createBitmap(toTansform, (toTansform.getWidth() - size) / 2, (toTansform.getHeight() - size) / 2, size, size);
        // The output is size by size whatever outWidth and outHeight are; pool.get returns cleared
        // pixels, so the area outside the circle stays transparent.
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Center and radius are both half the side, so the circle touches all four edges.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        // The class name is the only identity, matching the equals above, so all instances share
        // one cache key.
        return Util.hashCode(ID.hashCode());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Key.CHARSET));
    }
}
