/*
 * Rounds by outline clipping. The outline provider builds a rounded rect over the view's current
 * size using the radius field. setRadiusEnable turns clipping to that outline on or off, and
 * setRadiusValue stores a new radius and rebuilds the outline.
 */
package com.meizu.flyme.quickcardsdk.view.remote;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RemoteViews;

/**
 * The image view of the remote card layouts: RemoteViewHelper rounds its corners through the
 * remotable calls setRadiusEnable and setRadiusValue.
 */
@RemoteViews.RemoteView
public class RemoteRoundImageView extends ImageView {
    private float radius;

    public RemoteRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    @RemotableViewMethod
    public void setRadiusEnable(boolean enable) {
        setClipToOutline(enable);
    }

    @RemotableViewMethod
    public void setRadiusValue(float value) {
        radius = value;
        // Needed because the provider reads radius only when the outline is rebuilt.
        invalidateOutline();
    }
}
