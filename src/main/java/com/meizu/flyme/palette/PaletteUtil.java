/*
 * Chooses a color for a Palette Target from a bitmap or an existing Palette, building bitmap
 * palettes with HSLFilter on each call. If the target has no swatch,
 * PrimaryColor.generate(palette) supplies the color, and the defaultColor overloads then swap a
 * pure black result for the caller's color.
 */
package com.meizu.flyme.palette;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

public class PaletteUtil {

    /**
     * As an int, -1 is opaque white, so a pure white target swatch also takes the fallback path.
     */
    public static final int COLOR_NOT_FOUND = -1;
    public static final int PRIMARY_COLOR = 0xff888888;
    @ColorInt
    public static final int THEME_COLOR = -238813;

    public static Palette generate(Bitmap bitmap) {
        return Palette.from(bitmap).addFilter(HSLFilter.INSTANCE).generate();
    }

    public static int getColorForTarget(Target target, Bitmap bitmap) {
        Palette palette = generate(bitmap);
        int color = palette.getColorForTarget(target, COLOR_NOT_FOUND);
        return color == COLOR_NOT_FOUND ? PrimaryColor.generate(palette) : color;
    }

    public static int getColorForTarget(Target target, Bitmap bitmap, int defaultColor) {
        int color = getColorForTarget(target, bitmap);
        return color != Color.BLACK ? color : defaultColor;
    }

    public static int getColorForTarget(Target target, Palette palette) {
        int color = palette.getColorForTarget(target, COLOR_NOT_FOUND);
        return color == COLOR_NOT_FOUND ? PrimaryColor.generate(palette) : color;
    }

    public static int getColorForTarget(Target target, Palette palette, int defaultColor) {
        int color = getColorForTarget(target, palette);
        return color != Color.BLACK ? color : defaultColor;
    }
}
