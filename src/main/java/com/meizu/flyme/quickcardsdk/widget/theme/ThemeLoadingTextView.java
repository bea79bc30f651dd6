/*
 * Loading text view that switches its loading text color, background and alpha between day values
 * and optional night values from the NightTheme styleable. The day values are captured as the view
 * is built, and the day text color is read by reflection from LoadingTextView's private
 * mLoadingTextColor field. The constructor reads the night values and then passes the view to
 * ThemeObserver.onViewCreate, and attach and detach are forwarded to that observer. updateTheme
 * applies the values for a ThemeMode, while setLoadingTextColor keeps the day color current.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meizu.common.widget.LoadingTextView;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

import java.lang.reflect.Field;

public class ThemeLoadingTextView extends LoadingTextView implements ThemeAware {

    private float nightAlpha = -1.0f;
    private int nightTextColor;
    private Drawable nightBackground;
    private ThemeObserver observer;
    /**
     * Field initializers run after the superclass constructor, so these read the color, background
     * and alpha that construction and XML left in place.
     */
    private int dayTextColor = getDefaultLoadingTextColor();
    private Drawable dayBackground = getBackground();
    private float dayAlpha = getAlpha();

    public ThemeLoadingTextView(Context context) {
        this(context, null);
    }

    public ThemeLoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        // A value of 0 means no night color was given, so a night color of fully transparent black
        // would also count as unset.
        nightTextColor = a.getColor(R.styleable.NightTheme_nightTextLoadingColor, 0);
        nightBackground = a.getDrawable(R.styleable.NightTheme_nightBackground);
        nightAlpha = a.getFloat(R.styleable.NightTheme_nightAlpha, -1f);
        a.recycle();
        observer = ThemeObserver.onViewCreate(this);
    }

    /**
     * Reads the private field by name. If the class or field cannot be found or read, the
     * exception is printed and the current text color is returned instead.
     */
    private int getDefaultLoadingTextColor() {

        try {
            String classPath = "com.meizu.common.widget.LoadingTextView";
            Class<?> clazz = Class.forName(classPath);
            Field field = clazz.getDeclaredField("mLoadingTextColor");
            field.setAccessible(true);
            return (int) field.get(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getCurrentTextColor();
    }

    /**
     * Uses the same reflective lookup but takes the color of the private mTextPaint, falling back
     * to the current text color on any failure.
     */
    private int getLoadingTextColor() {

        try {
            String classPath = "com.meizu.common.widget.LoadingTextView";
            Class<?> clazz = Class.forName(classPath);
            Field field = clazz.getDeclaredField("mTextPaint");
            field.setAccessible(true);
            Paint paint = (Paint) field.get(this);
            return paint.getColor();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getCurrentTextColor();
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
    public void setLoadingTextColor(int color) {
        // Only a color set while ThemeHelper reports day mode becomes the day color, so a color
        // set during night mode is not the one restored later.
        super.setLoadingTextColor(color);

        ThemeMode themeMode = ThemeHelper.getInstance().getThemeMode();

        if (ThemeMode.DAY_MODE.equals(themeMode)) {
            dayTextColor = color;
        }
    }

    /**
     * Changes the size on the private mTextPaint directly. If reflection fails, it only prints the
     * exception and leaves the size as it is.
     */
    public void setPaintTextSize(float textSize) {
        try {
            String classPath = "com.meizu.common.widget.LoadingTextView";
            Class<?> clazz = Class.forName(classPath);
            Field field = clazz.getDeclaredField("mTextPaint");
            field.setAccessible(true);
            Paint paint = (Paint) field.get(this);
            paint.setTextSize(textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTheme(ThemeMode mode) {

        if (ThemeMode.DAY_MODE.equals(mode)) {

            if (0 != nightTextColor) {
                setLoadingTextColor(dayTextColor);
                // invalidate forces a redraw so the new color is painted right away.
                invalidate();
            }

            if (null != nightBackground) {
                setBackground(dayBackground);
            }

            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {

            if (0 != nightTextColor) {
                setLoadingTextColor(nightTextColor);
                invalidate();
            }
            if (null != nightBackground) {
                setBackground(nightBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(nightAlpha);
            }
        }
    }
}
