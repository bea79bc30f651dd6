/*
 * Nests the view contract for activity cards: prepare, then success with the data, or failure.
 */
package com.meizu.flyme.quickcardsdk.mvp.view;

/**
 * Contract between ActiveCardPresenter and the views that show activity cards.
 */
public interface ActiveCardCallbacks {

    interface ActiveCardView<T> extends CardView {
        void onActivePrepareCard();

        void updateActiveSuccess(T data);
    }
}
