/*
 * Callbacks of one request: onPrepare first, then exactly one of onSuccess or onFailure.
 */
package com.meizu.flyme.quickcardsdk.net;

/**
 * Result of a server request, delivered on the main thread.
 */
public interface INet<T> {
    void onPrepare();

    void onSuccess(T data);

    void onFailure(String message);
}
