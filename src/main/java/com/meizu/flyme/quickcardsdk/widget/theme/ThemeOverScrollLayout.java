/*
 * Over-scroll layout that swaps its background between the inflated drawable and an optional night
 * drawable from the NightTheme styleable. The constructors that take attributes capture both
 * drawables and pass the view to ThemeObserver.onViewCreate. Attach and detach go to that
 * observer, and updateTheme applies the drawable for the ThemeMode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

import flyme.support.v7.widget.OverScrollLayout;

public class ThemeOverScrollLayout extends OverScrollLayout implements ThemeAware {
    private Drawable nightBackground;
    private ThemeObserver observer;
    private Drawable dayBackground;

    public ThemeOverScrollLayout(Context context) {
        // This constructor goes straight to the superclass, so dayBackground, nightBackground and
        // observer stay null, and the attach and detach hooks skip the observer.
        super(context);
    }

    public ThemeOverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read after super() has applied the XML attributes, so this is the inflated background.
        dayBackground = getBackground();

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
                setBackground(nightBackground);
            }
        }
    }

}
