/*
 * T is one view or a list of views, matching the execute call used.
 */
package com.meizu.flyme.quickcardsdk.net.callback;

/**
 * Receives a view (or views) built from the card server's answer.
 */
public interface CreateCallBack<T> {
    void onCreated(T result);

    void onFailure(String message);
}
