/*
 * Decides whether a view counts as visible enough along one axis by comparing the visible part of
 * its local rectangle with a fraction of its measured size.
 */
package com.meizu.flyme.quickcardsdk.utils.exposed;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;

public class ExposeUtil {
    private static final String TAG = ExposeUtil.class.getSimpleName();

    /**
     * view横向可见
     * @param view view
     * @param rect 可见Rect
     * @param visibleRatio 可见比例
     * @return 可见/不可见
     */
    public static boolean isVisibleHorizontal(View view, Rect rect, float visibleRatio) {
        int measureWidth = view.getMeasuredWidth();
        // A view not yet measured never counts as visible, whatever the ratio.
        if (measureWidth == 0) {
            return false;
        }
        // The threshold is the full width unless the ratio is below 1; e.g. ratio 0.5 with width
        // 300 needs at least 150 visible pixels.
        int visibleRectWidth = measureWidth;
        if (!(visibleRatio >= 1)) {
            visibleRectWidth = (int) (visibleRatio * measureWidth);
        }
        // The view must implement IExposedView or this cast throws; getLocalVisibleRect fills the
        // caller's rect before its width is read.
        return ((IExposedView) view).isWindowLayout()
                && view.getLocalVisibleRect(rect)
                && (rect.right - rect.left) >= visibleRectWidth;
    }

    /**
     * Same test as the horizontal one, but on measured height and the rect's vertical extent.
     */
    public static boolean isVisibleVertical(View view, Rect rect, float visibleRatio) {
        int measureHeight = view.getMeasuredHeight();
        if (measureHeight == 0) {
            return false;
        }
        int visibleRectHeight = measureHeight;
        if (!(visibleRatio >= 1)) {
            visibleRectHeight = (int) (visibleRatio * measureHeight);
        }
        return ((IExposedView) view).isWindowLayout()
                && view.getLocalVisibleRect(rect)
                && (rect.bottom - rect.top) >= visibleRectHeight;
    }
}
