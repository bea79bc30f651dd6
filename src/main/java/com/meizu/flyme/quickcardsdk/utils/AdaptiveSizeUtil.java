/*
 * Turns dp sizes into px layout sizes that grow at large font scales, and reports names for the
 * host app, its screen and the calling code. Every size path ends in adaptView. There, params
 * supplies the view's layout params, and size keeps negative constants and sends the rest to
 * getScaledSize. getScaledSize reads the font scale from the SDK context and converts with
 * PixelUtil. That context must be set before any size call.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

import java.util.List;

/**
 * Sizes for large font scales and the names of the hosting app and page. Sizes are in dp; a
 * negative size is a ViewGroup.LayoutParams constant (MATCH_PARENT, WRAP_CONTENT) and is kept.
 * Above LARGE_SCALE the given extra dp is added, since bigger text needs more room.
 */
public class AdaptiveSizeUtil {
    /**
     * Compared with strict greater-than, so a scale of exactly 1.4 still gets the base size.
     */
    private static final float LARGE_SCALE = 1.4f;

    /**
     * The user's font scale.
     */
    public static float getScale() {
        return QuickCardManager.getInstance().getContext().getResources().getConfiguration().fontScale;
    }

    public static int dp2px(int dp) {
        return PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), dp);
    }

    /**
     * base dp, plus step dp at a large font scale, in px.
     */
    public static int getScaledSize(int base, int step) {
        // Example: base 40 and step 8 at scale 1.5 give dp2px(48); at scale 1.4 or below they give
        // dp2px(40).
        return dp2px(getScale() > LARGE_SCALE ? base + step : base);
    }

    public static int adaptPx(int base, int step) {
        return getScaledSize(base, step);
    }

    private static int size(int dp, int extra) {
        // Negative values pass through unchanged. Anything else, zero included, is scaled, so
        // size(0, 8) at a large font scale is 8 dp in px.
        return dp < 0 ? dp : getScaledSize(dp, extra);
    }

    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet placed in a layout has no params, so fresh WRAP_CONTENT params are made
        // and the width and height can still be set.
        return lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Item of width w and height h; the height grows by extra at a large font scale.
     */
    public static void adaptItemSize(ViewGroup view, Class<?> parentClass, int w, int h, int extra) {
        adaptView(view, parentClass, w, h, extra, false);
    }

    public static void adaptView(View view, Class<?> parentClass, int w, int h, int extra) {
        adaptView(view, parentClass, w, h, extra, false);
    }

    /**
     * keepWidth leaves the layout's own width.
     */
    public static void adaptView(View view, Class<?> parentClass, int w, int h, int extra, boolean keepWidth) {
        ViewGroup.LayoutParams lp = params(view);
        if (!keepWidth) {
            // The width is always scaled with an extra of 0, so only the height grows with the
            // font scale.
            lp.width = size(w, 0);
        }
        lp.height = size(h, extra);
        // Setting the params back attaches newly made params and makes the view request a new
        // layout, even when the existing params were edited in place.
        view.setLayoutParams(lp);
    }

    /**
     * Height h (plus extra at a large font scale); the width stays.
     */
    public static void setViewSize(View view, Class<?> parentClass, int h, int extra) {
        // The width argument 0 is ignored, because keepWidth is true.
        adaptView(view, parentClass, 0, h, extra, true);
    }

    public static void adaptSize(View view, ViewGroup parent, int w, int h) {
        // No extra dp is added: the width and height are converted as given, and negative
        // constants are kept.
        adaptView(view, null, w, h, 0, false);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The host app, as the source of statistics.
     */
    public static String getSourceHost(Context context) {
        return context.getPackageName();
    }

    /**
     * Prefix of the launch entry sent to the platform: the host package.
     */
    public static String getLaunchEntryPrefix(Context context) {
        return context.getPackageName();
    }

    /**
     * The screen class name for an Activity context, else the package.
     */
    public static String getPageName(Context context) {
        // Example: an Activity subclass named MainActivity gives "MainActivity", while an
        // Application context gives the package name.
        return context instanceof Activity ? context.getClass().getSimpleName() : context.getPackageName();
    }

    /**
     * Package of the top task this app can see (only its own on current Android), else its own
     * package.
     */
    public static String getTopPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only the single topmost task is asked for. A missing list, an empty list or a task
            // without a top activity falls through to the app's own package.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName();
            }
        }
        return context.getPackageName();
    }

    /**
     * Package of the class depth frames up the current stack (the SDK's caller), without needing
     * the SDK context. Empty if the stack is shallower.
     */
    public static String getHostName(int depth) {
        // The first frames of this array belong to the stack walk itself and to this method, so
        // depth must count past them to reach a caller.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (depth < 0 || depth >= stack.length) {
            return "";
        }
        String className = stack[depth].getClassName();
        int dot = className.lastIndexOf('.');
        // Example: "com.example.app.MainActivity" gives "com.example.app". A class with no package
        // has no dot and is returned whole.
        return dot > 0 ? className.substring(0, dot) : className;
    }
}
