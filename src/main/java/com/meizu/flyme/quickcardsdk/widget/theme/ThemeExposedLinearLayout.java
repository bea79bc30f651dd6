/*
 * Linear layout, built on ExposedLinearLayout, that swaps its background between a day drawable
 * and an optional night drawable. The night drawable comes from the NightTheme styleable at
 * construction, and the constructor then hands the view to ThemeObserver.onViewCreate. Window
 * attach and detach are forwarded to that observer, and updateTheme from ThemeAware applies the
 * drawable for the given ThemeMode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedLinearLayout;

public class ThemeExposedLinearLayout extends ExposedLinearLayout implements ThemeAware {

    private Drawable nightBackground;
    private ThemeObserver observer;
    /**
     * Field initializers run after the superclass constructor returns, so this captures the
     * background set from XML as the day drawable, or null if there is none.
     */
    private Drawable dayBackground = getBackground();

    public ThemeExposedLinearLayout(Context context) {
        this(context, null);
    }

    public ThemeExposedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeExposedLinearLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeExposedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Values must be read before recycle(), and an absent attribute leaves nightBackground
        // null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = a.getDrawable(R.styleable.NightTheme_nightBackground);
        a.recycle();
        observer = ThemeObserver.onViewCreate(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observer != null) {
            observer.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observer != null) {
            observer.onViewDetached();
        }

    }

    @Override
    public void updateTheme(ThemeMode mode) {
        // Day mode always restores the captured drawable, even when no night drawable exists, and
        // a mode other than day or night changes nothing.
        if (ThemeMode.DAY_MODE.equals(mode)) {
            setBackground(dayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (null != nightBackground) {
                setBackground(nightBackground);
            }
        }
    }
}
