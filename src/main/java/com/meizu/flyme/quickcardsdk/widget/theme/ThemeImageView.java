/*
 * Captures the view's alpha at construction as the day value and registers with ThemeObserver,
 * which is given the view when it attaches to a window and told when it detaches. updateTheme then
 * switches the alpha between the day and night values.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

/**
 * ImageView that dims to nightAlpha in night mode (a negative value turns that off).
 */
public class ThemeImageView extends AppCompatImageView implements ThemeAware {
    private float nightAlpha;
    private float dayAlpha;
    private ThemeObserver themeObserver;

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        // Defaults to -1 when the attribute is absent, which leaves the view untouched by theme
        // changes.
        nightAlpha = array.getFloat(R.styleable.NightTheme_nightAlpha, -1f);
        array.recycle();
        // Read after the super constructor, so an alpha set in the layout becomes the day value;
        // later setAlpha calls don't change it.
        dayAlpha = getAlpha();
        themeObserver = ThemeObserver.onViewCreate(this);
    }

    /**
     * Takes effect at the next updateTheme and does not change the current alpha; a negative value
     * switches dimming off from then on.
     */
    public void setNightAlpha(float nightAlpha) {
        this.nightAlpha = nightAlpha;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeObserver != null) {
            themeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (themeObserver != null) {
            themeObserver.onViewDetached();
        }
    }

    @Override
    public void updateTheme(ThemeMode mode) {
        if (nightAlpha < 0) {
            return;
        }
        // Modes other than day and night leave the alpha as it is.
        if (ThemeMode.DAY_MODE.equals(mode)) {
            setAlpha(dayAlpha);
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            setAlpha(nightAlpha);
        }
    }
}
