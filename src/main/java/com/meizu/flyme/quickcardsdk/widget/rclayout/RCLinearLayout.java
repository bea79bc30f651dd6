/*
 * Clips either the whole drawing or only the children to a rounded rectangle, rebuilt every frame
 * from the current size and four corner radii. With clipBackground set, draw clips background and
 * children together. Otherwise dispatchDraw clips only the children, so the background keeps
 * square corners. Each setter stores its value and invalidates, so the next frame uses it.
 */
package com.meizu.flyme.quickcardsdk.widget.rclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that clips its children (and, with clipBackground, its background) to rounded
 * corners while round is set.
 */
public class RCLinearLayout extends LinearLayout {
    private boolean mRound;
    private boolean mClipBackground;
    /**
     * Eight values, an x and a y radius per corner, in Path order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RCLinearLayout(Context context) {
        this(context, null);
    }

    public RCLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(boolean round) {
        mRound = round;
        invalidate();
    }

    public void setClipBackground(boolean clipBackground) {
        mClipBackground = clipBackground;
        invalidate();
    }

    public void setTopLeftRadius(int radius) {
        setRadius(0, radius);
    }

    public void setTopRightRadius(int radius) {
        setRadius(2, radius);
    }

    public void setBottomRightRadius(int radius) {
        setRadius(4, radius);
    }

    public void setBottomLeftRadius(int radius) {
        setRadius(6, radius);
    }

    /**
     * Writes the same value to both halves of a corner, giving a circular corner; for example,
     * index 2 fills slots 2 and 3 for top-right.
     */
    private void setRadius(int index, int radius) {
        mRadii[index] = radius;
        mRadii[index + 1] = radius;
        invalidate();
    }

    private Path getClipPath() {
        // Rebuilt on each call from getWidth and getHeight, so the clip follows size changes; the
        // Path and RectF are reused rather than allocated every frame.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        return mPath;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRound && mClipBackground) {
            canvas.save();
            canvas.clipPath(getClipPath());
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRound && !mClipBackground) {
            canvas.save();
            canvas.clipPath(getClipPath());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
