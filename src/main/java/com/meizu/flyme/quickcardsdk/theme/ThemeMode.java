/*
 * The two modes a themed view can be drawn in: day and night.
 */
package com.meizu.flyme.quickcardsdk.theme;

public enum ThemeMode {
    DAY_MODE,
    NIGHT_MODE
}
