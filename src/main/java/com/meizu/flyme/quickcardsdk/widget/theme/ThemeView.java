/*
 * Swaps a plain view's background to the XML nightBackground in night mode and back to the
 * background it had after inflation in day mode. A ThemeObserver created in the constructor drives
 * the swap and is told when the view attaches and detaches.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

public class ThemeView extends View implements ThemeAware {

    private Drawable nightBackground;
    private Drawable dayBackground;
    private ThemeObserver themeObserver;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = array.getDrawable(R.styleable.NightTheme_nightBackground);
        array.recycle();
        // Captured after super, so the XML background counts as the day background; it may be
        // null.
        dayBackground = getBackground();
        themeObserver = ThemeObserver.onViewCreate(this);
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
    public void updateTheme(ThemeMode themeMode) {
        // Day mode always restores dayBackground, even with no night background, so a background
        // set in code later is replaced by the saved one whenever day mode is applied.
        if (ThemeMode.DAY_MODE.equals(themeMode)) {
            setBackground(dayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(themeMode)) {
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
        }
    }
}
