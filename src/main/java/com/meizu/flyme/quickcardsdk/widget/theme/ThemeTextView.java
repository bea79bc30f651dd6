/*
 * Switches a text view's text color, background and alpha between day and night values whenever
 * the theme observer calls updateTheme. Night values come from XML. Day values are captured from
 * the view right after inflation, and setTextColor refreshes the saved day color whenever it is
 * called in day mode. The observer is created in the constructor and is notified when the view
 * attaches and detaches.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

public class ThemeTextView extends AppCompatTextView implements ThemeAware {

    private int nightTextColor;
    private int dayTextColor;
    private Drawable nightBackground;
    private Drawable dayBackground;
    /**
     * A value of -1 means no night alpha was given; updateTheme only changes alpha when this is 0
     * or more.
     */
    private float nightAlpha = -1;
    private float dayAlpha;

    private ThemeObserver themeObserver;

    public ThemeTextView(Context context) {
        this(context, null);
    }

    public ThemeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightTextColor = array.getColor(R.styleable.NightTheme_nightTextColor, 0);
        nightBackground = array.getDrawable(R.styleable.NightTheme_nightBackground);
        nightAlpha = array.getFloat(R.styleable.NightTheme_nightAlpha, -1);
        array.recycle();
        // Read after super, so any text color, background and alpha set in XML are already
        // applied; these become the day values.
        dayTextColor  = getCurrentTextColor();
        dayBackground = getBackground();
        dayAlpha      = getAlpha();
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
    public void setTextColor(int color) {
        super.setTextColor(color);
        // dayTextColor is updated only in day mode, so applying the night color in updateTheme
        // does not overwrite the saved day color.
        ThemeMode curTheme = ThemeHelper.getInstance().getThemeMode();
        if (ThemeMode.DAY_MODE.equals(curTheme)) {
            dayTextColor = getCurrentTextColor();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        ThemeMode curTheme = ThemeHelper.getInstance().getThemeMode();
        if (ThemeMode.DAY_MODE.equals(curTheme)) {
            dayTextColor = getCurrentTextColor();
        }
    }

    @Override
    public void updateTheme(ThemeMode themeMode) {
        // Each property switches only if a night value exists. A night color of 0 (also the
        // default) or a missing night drawable leaves that property untouched in both modes.
        if (ThemeMode.DAY_MODE.equals(themeMode)) {
            if (nightTextColor != 0) {
                setTextColor(dayTextColor);
            }
            if (nightBackground != null) {
                setBackground(dayBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else if (ThemeMode.NIGHT_MODE.equals(themeMode)) {
            if (nightTextColor != 0) {
                setTextColor(nightTextColor);
            }
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(nightAlpha);
            }
        }
    }
}
