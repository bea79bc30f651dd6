/*
 * Connects an image load to the exposure check of a banner page. When the image loads, the held
 * banner item view is handed to CardLifeHelper for a horizontal-item exposure check. Load start
 * and load failure are ignored.
 */
package com.meizu.flyme.quickcardsdk.view.entity.listener;

import android.graphics.drawable.Drawable;

import com.meizu.flyme.quickcardsdk.utils.glide.OnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedBannerItemView;

import java.lang.ref.WeakReference;

/**
 * Checks a banner page's exposure once its image has loaded.
 */
public class BannerOnGlideLoadListener implements OnGlideLoadListener {
    /**
     * Held weakly so that a pending image load does not keep the view alive; once the reference is
     * cleared, a successful load skips the check.
     */
    private final WeakReference<ExposedBannerItemView> mItemView;

    public BannerOnGlideLoadListener(ExposedBannerItemView itemView) {
        mItemView = new WeakReference<>(itemView);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadSuccessed(Drawable resource) {
        ExposedBannerItemView view = mItemView.get();
        if (view != null) {
            CardLifeHelper.getInstance().onHorizontalItemExpose(view);
        }
    }
}
