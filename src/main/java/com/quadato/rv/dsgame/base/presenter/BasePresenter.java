/*
 * Holds the presenter's view through a weak reference so the presenter does not keep it alive. Rx
 * subscriptions go into mCompositeDisposable so that detachView can cancel them all at once.
 */
package com.quadato.rv.dsgame.base.presenter;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class BasePresenter<V> {
    WeakReference<V> viewRef;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        // clear() disposes every subscription but leaves the container usable for a later
        // attachView.
        mCompositeDisposable.clear();
    }

    protected V getView() {
        // Returns null after detachView or once the view has been garbage collected.
        return viewRef == null ? null : viewRef.get();
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
