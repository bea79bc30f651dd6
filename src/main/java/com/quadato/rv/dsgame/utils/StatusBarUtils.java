/*
 * Adjusts an activity's status bar: it reads the bar's height, pushes a title view below the bar,
 * and makes the bar coloured or transparent with content drawn behind it. setTransparent and
 * setColor both end in setBarColor. immersiveStatus sets the same layout flags but replaces all
 * system UI visibility flags and asks for dark icons on API 23 and above. fixTitlebar and
 * fixToolbar give a view a top margin equal to getStatusBarHeight so it sits below the bar that
 * content is drawn under.
 */
package com.quadato.rv.dsgame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            final Class<?> demensClass = Class.forName("com.android.internal.R$dimen");
            final Object demensObject = demensClass.newInstance();
            // Reflection reads the internal status_bar_height resource id; if the class or field
            // cannot be reached, the catch leaves the height at 0.
            final int heightResId = Integer.parseInt(demensClass.getField("status_bar_height").get(demensObject).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(heightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void fixTitlebar(ViewGroup titleLayout, Activity activity) {
        int top = getStatusBarHeight(activity);
        // The cast requires MarginLayoutParams, otherwise it throws ClassCastException; setMargins
        // also resets the left, right and bottom margins to 0.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        margins.setMargins(0, top, 0, 0);
    }

    public static void fixToolbar(Toolbar toolbar, Activity activity) {
        int top = getStatusBarHeight(activity);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        margins.setMargins(0, top, 0, 0);
    }

    public static void setColor(Activity activity, @ColorInt int color) {
        setBarColor(activity, color);
    }

    public static void setTransparent(Activity activity) {
        setColor(activity, Color.TRANSPARENT);
    }

    public static void immersiveStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A light status bar draws dark icons, which stay readable on the transparent bar
                // over light content.
                visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Unlike setBarColor, this replaces every existing visibility flag instead of ORing
            // them in.
            decorView.setSystemUiVisibility(visibility);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Before Lollipop there is no status-bar colour API, so a translucent bar is used
            // instead.
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    /**
     * color is an ARGB color int, not a resource id.
     */
    public static void setBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Below Lollipop the translucent flag stays set and the colour is ignored; on Lollipop and
        // above it is cleared again just below.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
