/*
 * Callbacks for the start, failure and success of one image load.
 */
package com.meizu.flyme.quickcardsdk.utils.glide;

import android.graphics.drawable.Drawable;

public interface OnGlideLoadListener {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onLoadSuccessed(Drawable resource);
}
