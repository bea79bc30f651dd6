/*
 * Builds solid rounded-rectangle backgrounds from a colour string, with either a fixed 20 dp
 * corner radius or the stoke_corner dimension resource.
 */
package com.quadato.rv.dsgame.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.quadato.rv.dsgame.MyApplication;
import com.quadato.rv.dsgame.R;

public class ShapeUtils {
    public static GradientDrawable getShape20DpDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(PixelUtil.dp2px(MyApplication.getInstance(), 20.0f));
        return drawable;
    }

    public static GradientDrawable getShapeDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // getDimension already returns pixels for the current density, so no dp conversion is
        // needed.
        float radius = MyApplication.getInstance().getResources().getDimension(R.dimen.stoke_corner);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
