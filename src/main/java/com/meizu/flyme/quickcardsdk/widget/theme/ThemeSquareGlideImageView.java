/*
 * Shows a Glide-loaded image clipped either to a circle or to rounded corners, and measures itself
 * with the width constraint on both axes. XML attributes give the starting circle flag, corner
 * radius (1 px if unset) and placeholder. Each load call stores its placeholder, and the rounded
 * and circle paths also store their radius or circle flag, so later loadImage and *Default calls
 * reuse the last values. Every load path ends in loadTransformed, which registers the listener and
 * passes URL, placeholder and transformation to a loader that is created on demand.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.utils.glide.GlideImageLoader;
import com.meizu.flyme.quickcardsdk.utils.glide.OnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.utils.glide.transformation.CircleTransformation;
import com.meizu.flyme.quickcardsdk.utils.RoundedCornerTransformation;

/**
 * Square image view loaded through Glide with either a circle crop or rounded corners. The circle,
 * radius and placeholder values read from XML are the defaults used by loadImage and the *Default
 * methods.
 */
public class ThemeSquareGlideImageView extends ThemeImageView {
    /**
     * Created in the constructor and recreated by getImageLoader if it is ever null; every load
     * goes through it.
     */
    private GlideImageLoader imageLoader;
    private int radius;
    private int placeholder;
    private boolean circle;
    private boolean alphaEnabled = false;
    private float pressedAlpha = 0.4f;
    private float disabledAlpha = 0.3f;

    public ThemeSquareGlideImageView(Context context) {
        this(context, null);
    }

    public ThemeSquareGlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeSquareGlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GlideView);
        // Unset attributes fall back to no circle, a 1 px corner radius and placeholder 0.
        circle = array.getBoolean(R.styleable.GlideView_glide_isCircle, false);
        radius = array.getDimensionPixelSize(R.styleable.GlideView_glide_round_radius, 1);
        placeholder = array.getResourceId(R.styleable.GlideView_glide_placeholder, 0);
        array.recycle();
        initImageLoader();
    }

    private void initImageLoader() {
        imageLoader = GlideImageLoader.create(this);
    }

    public void loadRounded(String imageUrl, @DrawableRes int placeholder, int cornerRadius) {
        loadRoundedWithListener(imageUrl, placeholder, cornerRadius, null);
    }

    public void loadRoundedWithListener(String imageUrl, @DrawableRes int placeholder, int cornerRadius, OnGlideLoadListener listener) {
        // The radius passed here becomes the new default for later loadRoundedDefault and
        // loadImage calls.
        this.radius = cornerRadius;
        loadTransformed(imageUrl, placeholder, new RoundedCornerTransformation(cornerRadius, 6), listener);
    }

    public void loadCircle(String imageUrl, @DrawableRes int placeholder) {
        loadCircleWithListener(imageUrl, placeholder, null);
    }

    public void loadCircleWithListener(String imageUrl, @DrawableRes int placeholder, OnGlideLoadListener listener) {
        // The flag stays true afterwards, so loadImage keeps taking the circle path until
        // setCircle(false) is called.
        this.circle = true;
        loadTransformed(imageUrl, placeholder, new CircleTransformation(), listener);
    }

    public void loadTransformed(Object imageUrl, @DrawableRes int placeholder, Transformation<Bitmap> transformation, OnGlideLoadListener listener) {
        // Stored so that loadImage and the *Default methods reuse the last placeholder, whichever
        // load path set it.
        this.placeholder = placeholder;
        // The listener is registered for this URL before the load starts; loadRounded and
        // loadCircle pass null here.
        getImageLoader().listener(imageUrl, listener).loadImage(imageUrl, this.placeholder, transformation);
    }

    public void loadRoundedDefault(String imageUrl) {
        loadRounded(imageUrl, placeholder, radius);
    }

    public void loadCircleDefault(String imageUrl) {
        loadCircle(imageUrl, placeholder);
    }

    /**
     * Example: with circle false, radius 8 and placeholder P, loadImage(url) goes through
     * loadRoundedDefault to loadRounded(url, P, 8), which also writes 8 back into radius.
     */
    public void loadImage(String imageUrl) {
        if(circle) {
            loadCircleDefault(imageUrl);
        } else {
            loadRoundedDefault(imageUrl);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only acts when alphaEnabled is set. Pressed is checked first, so a pressed view shows at
        // 0.4 alpha even if it is disabled; a disabled, unpressed view shows at 0.3, and any other
        // state at full opacity.
        if (alphaEnabled) {
            if (isPressed()) {
                setAlpha(pressedAlpha);
            } else if (!isEnabled()) {
                setAlpha(disabledAlpha);
            } else {
                setAlpha(1f);
            }
        }
    }

    /**
     * Lazily creates the loader, so loads work even if the field was never set.
     */
    public GlideImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = GlideImageLoader.create(this);
        }
        return imageLoader;
    }

    /**
     * @param widthMeasureSpec  Width
     * @param heightMeasureSpec Height与Width保持一致，实现正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions and the height spec from the layout is
        // ignored, so both sides are measured against the same constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * These setters only change the defaults for later *Default and loadImage calls. The image
     * already shown stays as it is.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
