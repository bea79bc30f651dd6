/*
 * Nests the view contract for one card: prepare, then data, or failure.
 */
package com.meizu.flyme.quickcardsdk.mvp.view;

/**
 * Contract between CardPresenter and the views that show one card's data.
 */
public interface CardDataLoader {

    interface CardDataCallback<T> extends CardView {
        void onPrepareCard();

        void loadSuccess(T data);
    }
}
