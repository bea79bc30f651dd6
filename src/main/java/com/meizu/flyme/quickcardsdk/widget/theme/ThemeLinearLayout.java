/*
 * Linear layout that toggles both its background and its alpha between day values captured at
 * construction and optional night values from the NightTheme styleable. The constructor reads the
 * night drawable and alpha, then passes itself to ThemeObserver.onViewCreate. Attach and detach
 * are relayed to that observer, and updateTheme applies the values for the ThemeMode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

public class ThemeLinearLayout extends LinearLayout implements ThemeAware {

    /**
     * -1 marks the night alpha as unset, and any value of zero or above turns on alpha switching
     * in both modes.
     */
    private float nightAlpha = -1.0f;
    private Drawable nightBackground;
    private ThemeObserver observer;
    private Drawable dayBackground = getBackground();
    /**
     * Like dayBackground, this is read after the superclass constructor, so it reflects the alpha
     * set from XML.
     */
    private float dayAlpha = getAlpha();

    public ThemeLinearLayout(Context context) {
        this(context, null);
    }

    public ThemeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = a.getDrawable(R.styleable.NightTheme_nightBackground);
        nightAlpha = a.getFloat(R.styleable.NightTheme_nightAlpha, -1f);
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

        if (ThemeMode.DAY_MODE.equals(mode)) {

            // Each property is restored only when a night value exists for it, so a theme change
            // never touches a view with no night styling.
            if (null != nightBackground)
                setBackground(dayBackground);

            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {

            if (null != nightBackground)
                setBackground(nightBackground);

            if (nightAlpha >= 0) {
                // For example, a nightAlpha of 0.5 makes the view half transparent at night, and
                // day mode puts dayAlpha back.
                setAlpha(nightAlpha);
            }
        }
    }
}
