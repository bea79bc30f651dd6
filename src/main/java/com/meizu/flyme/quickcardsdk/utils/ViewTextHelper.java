/*
 * Sets text on a TextView, tolerating a null view or null text.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.widget.TextView;

public class ViewTextHelper {

    /**
     * A null text shows as empty.
     */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
