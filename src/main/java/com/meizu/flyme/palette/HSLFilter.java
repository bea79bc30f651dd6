/*
 * Palette filter that drops swatches that are near black, near white, or dull with a hue of 10 to
 * 37 degrees and saturation at most 0.3.
 */
package com.meizu.flyme.palette;

import androidx.palette.graphics.Palette;

public class HSLFilter implements Palette.Filter {

    /**
     * Stateless, so one shared instance serves every Palette.
     */
    public static final HSLFilter INSTANCE = new HSLFilter();

    private boolean isNearBlack(float[] hsl) {
        return hsl[2] <= 0.05f;
    }

    private boolean isNearWhite(float[] hsl) {
        return hsl[2] >= 0.95f;
    }

    private boolean isDullBrown(float[] hsl) {
        return hsl[0] >= 10.0f && hsl[0] <= 37.0f && hsl[1] <= 0.3f;
    }

    @Override
    public boolean isAllowed(int color, float[] hsl) {
        return !isNearWhite(hsl) && !isNearBlack(hsl) && !isDullBrown(hsl);
    }
}
