// Stand-in for com.meizu.common.util.TextViewUtils of the maker's common library.
package com.meizu.common.util;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {
    /** The text is never shrunk below this share of its size. */
    private static final float MIN_SCALE = 0.75f;

    /**
     * Shrinks the text size one pixel at a time until the text fits on one line of availableWidth
     * pixels, but not below MIN_SCALE of the current size. Returns whether the size changed.
     */
    public static boolean adaptiveTextSizeIfNeed(TextView textView, int availableWidth) {
        CharSequence text = textView.getText();
        if (availableWidth <= 0 || text == null || text.length() == 0) {
            return false;
        }
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = textView.getTextSize();
        float min = size * MIN_SCALE;
        float fitted = size;
        while (fitted - 1 >= min && paint.measureText(text, 0, text.length()) > availableWidth) {
            fitted -= 1;
            paint.setTextSize(fitted);
        }
        if (fitted == size) {
            return false;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitted);
        return true;
    }
}
