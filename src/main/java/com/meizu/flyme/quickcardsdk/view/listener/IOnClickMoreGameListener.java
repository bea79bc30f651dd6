/*
 * Single callback fired when the "more games" entry is clicked.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

public interface IOnClickMoreGameListener {
    void onClickMore();
}
