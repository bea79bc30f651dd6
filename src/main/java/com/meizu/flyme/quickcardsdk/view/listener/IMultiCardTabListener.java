/*
 * Single callback for when a multi-card tab becomes visible.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

public interface IMultiCardTabListener {
    void onVisible();
}
