/*
 * Reads circle, corner radius and placeholder from the GlideView attributes once, at construction,
 * for use by xmlLoad. load instead takes placeholder and radius per call and adds a listener. Both
 * hand the request to GlideImageLoader with at most one transformation.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.utils.RoundedCornerTransformation;
import com.meizu.flyme.quickcardsdk.utils.glide.GlideImageLoader;
import com.meizu.flyme.quickcardsdk.utils.glide.OnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.utils.glide.transformation.CircleTransformation;

/**
 * Themed ImageView that loads URLs through Glide, shaped by the GlideView attributes.
 */
public class ThemeGlideImageView extends ThemeImageView {
    private boolean circle;
    private int radius;
    private int placeholder;

    public ThemeGlideImageView(Context context) {
        this(context, null);
    }

    public ThemeGlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeGlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GlideView);
        circle = array.getBoolean(R.styleable.GlideView_glide_isCircle, false);
        radius = array.getDimensionPixelSize(R.styleable.GlideView_glide_round_radius, 0);
        placeholder = array.getResourceId(R.styleable.GlideView_glide_placeholder, 0);
        array.recycle();
    }

    /**
     * Loads the URL with the shape and placeholder given in the layout.
     */
    public void xmlLoad(String url) {
        // Circle wins over radius, and with neither no transformation is passed; for example,
        // isCircle false with an 8px radius gives RoundedCornerTransformation(8, 0).
        GlideImageLoader.create(this).loadImage(url, placeholder, circle ? new CircleTransformation()
                : radius > 0 ? new RoundedCornerTransformation(radius, 0) : null);
    }

    /**
     * Ignores the layout's circle flag and placeholder, and a radius of 0 or less loads unshaped.
     * The listener is registered for this URL before the load starts.
     */
    public void load(String url, @DrawableRes int placeholder, int radius, OnGlideLoadListener listener) {
        GlideImageLoader.create(this).listener(url, listener).loadImage(url, placeholder,
                radius > 0 ? new RoundedCornerTransformation(radius, 0) : null);
    }
}
