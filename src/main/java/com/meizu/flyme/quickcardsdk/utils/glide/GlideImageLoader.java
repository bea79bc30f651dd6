/*
 * Wraps Glide to load a drawable into one ImageView and report the load's start, failure and
 * success to an optional listener. create builds the loader and, only if the view's context is
 * usable, a drawable request builder. listener sets the callback, then load or loadImage attaches
 * the source, placeholder and transformation to that builder and starts it into a target that
 * forwards each event before the default ImageView handling. If the context was unusable at
 * creation, loading does nothing.
 */
package com.meizu.flyme.quickcardsdk.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * 图片加载、封装Glide
 */
public class GlideImageLoader {
    protected static final String FILE = "file://";
    protected static final String SEPARATOR = "/";
    protected static final String ANDROID_RESOURCE = "android.resource://";
    private RequestBuilder<Drawable> glideRequest;
    /**
     * Weak so the loader does not keep the view, and through it its Activity, alive; getImageView
     * returns null once it is collected.
     */
    private WeakReference<ImageView> imageViewWeakReference;
    private RequestOptions mRequestOptions;
    private String url;
    private OnGlideLoadListener mOnGlideLoadListener;

    private GlideImageLoader(ImageView imageView) {
        imageViewWeakReference = new WeakReference<>(imageView);

        // Checked only here; glideRequest stays null when the view is gone or its Activity is
        // finishing or destroyed, and loadImage then returns at once.
        if (assertValidContext()) {
            glideRequest = Glide.with(getContext()).asDrawable();
        }

        mRequestOptions = new RequestOptions();
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /**
     * assert context valid
     */
    public boolean assertValidContext() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity act = (Activity) context;

            if (act.isDestroyed() || act.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public Context getContext() {
        if (getImageView() != null) {
            return getImageView().getContext();
        }
        return null;
    }

    public ImageView getImageView() {
        if (imageViewWeakReference != null) {
            return imageViewWeakReference.get();
        }
        return null;
    }

    public RequestOptions getRequestOptions() {
        return mRequestOptions;
    }

    public String getUrl() {
        return url;
    }

    public GlideImageLoader listener(Object url, OnGlideLoadListener listener) {
        // Only a String source is recorded for getUrl; any other type leaves the earlier value in
        // place.
        if (url instanceof String) {
            this.url = (String) url;
        }

        this.mOnGlideLoadListener = listener;
        return this;
    }

    public GlideImageLoader load(@DrawableRes int resourceId, @DrawableRes int placeholder, @NonNull Transformation<Bitmap> transformation) {
        loadImage(resId2Uri(resourceId), placeholder, transformation);
        return this;
    }

    protected RequestBuilder<Drawable> loadImage(Object url) {
        if (url instanceof String) {
            this.url = (String) url;
        }
        return this.glideRequest.load(url);
    }

    protected Uri resId2Uri(@DrawableRes int resourceId) {
        return Uri.parse(getContext() == null ? "" : ANDROID_RESOURCE + getContext().getPackageName() + SEPARATOR + resourceId);
    }

    public GlideImageLoader loadImage(Object url, @DrawableRes int placeholder, Transformation<Bitmap> transformation) {
        if (glideRequest == null) {
            return this;
        }
        // The loaded builder replaces the stored glideRequest, so later calls on this loader start
        // from it.
        glideRequest = loadImage(url);
        // A placeholder of 0 means none and is skipped, as is a null transformation.
        if (placeholder != 0) {
            glideRequest = glideRequest.apply(mRequestOptions.placeholder(placeholder));
        }
        if (transformation != null) {
            glideRequest = glideRequest.apply(mRequestOptions.transform(transformation));
        }

        // into starts the request; the target below reports each event to the listener before the
        // default handling updates the view.
        glideRequest.into(new GlideImageViewTarget(getImageView()));
        return this;
    }

    /**
     * Reads mOnGlideLoadListener when each event fires, so a listener set after loading began
     * still receives later events.
     */
    private class GlideImageViewTarget extends DrawableImageViewTarget {
        GlideImageViewTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (mOnGlideLoadListener != null) {
                mOnGlideLoadListener.onLoadFailed(errorDrawable);
            }
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            if (mOnGlideLoadListener != null) {
                mOnGlideLoadListener.onLoadStarted(placeholder);
            }
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (mOnGlideLoadListener != null) {
                mOnGlideLoadListener.onLoadSuccessed(resource);
            }
            super.onResourceReady(resource, transition);
        }
    }
}
