/*
 * Callback receiving a new visibility value as a list scrolls.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

public interface OnRecyclerScrollListener {
    void onVisibilityChanged(int visibility);
}
