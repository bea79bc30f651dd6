/*
 * Callback pair for a multi-card banner's front and back events.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

public interface IMultiCardBannerListener {
    void onFront();

    void onBack();
}
