/*
 * Converts color text from data into a packed ARGB int for drawing.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorParser {

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or the same without '#'. Empty or malformed text gives
     * Color.GRAY, so a bad server value never throws.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.GRAY;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            // Example: " FF0000" trims to "FF0000", gains a '#' and parses as opaque red.
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }
}
