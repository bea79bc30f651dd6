/*
 * Callbacks a card view gets as it is set up, shown, hidden, updated and torn down.
 */
package com.meizu.flyme.quickcardsdk.view;

/**
 * Life cycle of the SDK's card views.
 */
public interface IBaseView {
    void onInit();

    void onCreate();

    void onResume();

    void onPause();

    void onShow();

    void onHide();

    void onUpdate();

    void onDestroy();
}
