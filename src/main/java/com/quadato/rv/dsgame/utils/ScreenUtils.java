/*
 * Reads display size from a context's resources; the width follows the current orientation.
 */
package com.quadato.rv.dsgame.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
