/*
 * An image view that never handles touches itself.
 */
package com.quadato.rv.dsgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView {
    public MaskImageView(@NonNull Context context) {
        super(context);
    }

    public MaskImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed, so it goes back to the parent's handling,
        // and click or long-click listeners set on this view do not fire.
        return false;
    }
}
