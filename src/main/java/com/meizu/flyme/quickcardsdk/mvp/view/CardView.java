/*
 * The base every presenter-driven view shares: being told a load failed.
 */
package com.meizu.flyme.quickcardsdk.mvp.view;

/**
 * A view that a presenter loads cards for.
 */
public interface CardView {
    void loadFailure(String message);
}
