/*
 * Lets a presenter reach its view without owning it: setView replaces any earlier reference, and
 * detachView drops it.
 */
package com.meizu.flyme.quickcardsdk.presenter;

import com.meizu.flyme.quickcardsdk.mvp.view.CardView;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so the presenter does not keep it alive. Callers must check getView() for
 * null.
 */
public abstract class BasePresenter {
    private WeakReference<CardView> viewRef;

    public void setView(CardView view) {
        viewRef = new WeakReference<>(view);
    }

    public CardView getView() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        }
        // Null before setView, after detachView, or once the view has been collected.
        return null;
    }

    public void detachView() {
        if (viewRef != null) {
            // The reference is cleared and then discarded, so getView returns null right away,
            // even if the view is still alive.
            viewRef.clear();
            viewRef = null;
        }
    }
}
