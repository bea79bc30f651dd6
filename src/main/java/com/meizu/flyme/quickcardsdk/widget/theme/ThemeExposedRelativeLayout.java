/*
 * Relative layout, built on ExposedRelativeLayout, that alternates its background between the
 * drawable it was inflated with and an optional night drawable from the NightTheme styleable. The
 * constructor reads the night drawable and then passes the view to ThemeObserver.onViewCreate.
 * Window attach and detach are reported to that observer, and updateTheme applies the drawable
 * matching the ThemeMode.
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
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedRelativeLayout;

public class ThemeExposedRelativeLayout extends ExposedRelativeLayout implements ThemeAware {

    private Drawable nightBackground;
    private ThemeObserver observer;
    /**
     * Assigned right after the superclass constructor has applied the XML attributes, so it holds
     * the inflated background as the day look.
     */
    private Drawable dayBackground = getBackground();

    public ThemeExposedRelativeLayout(Context context) {
        this(context, null);
    }

    public ThemeExposedRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeExposedRelativeLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeExposedRelativeLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // nightBackground stays null when the attribute is absent, and the array is recycled only
        // after the read.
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
        if (ThemeMode.DAY_MODE.equals(mode)) {
            setBackground(dayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (null != nightBackground) {
                // A null night drawable leaves the current background in place rather than
                // clearing it.
                setBackground(nightBackground);
            }
        }
    }
}
