/*
 * Reduces an extracted Palette to a single colour.
 */
package com.meizu.flyme.palette;

import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * The fallback colour of PaletteUtil: the palette's most common (dominant) colour, or Color.BLACK when the palette
 * found none, which PaletteUtil's callers with a default treat as failure.
 */
public class PrimaryColor {

    public static int generate(Palette palette) {
        // Color.BLACK also comes back when the palette holds no dominant swatch, so a truly black
        // image and a failure look alike.
        return palette.getDominantColor(Color.BLACK);
    }
}
