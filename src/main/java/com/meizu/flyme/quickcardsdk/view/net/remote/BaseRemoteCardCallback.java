/*
 * Shared state for network callbacks that turn a reply of type T into a CreateCallBack result of
 * type K. Subclasses reach the context through the weak reference and report through mCallback.
 */
package com.meizu.flyme.quickcardsdk.view.net.remote;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;

import java.lang.ref.WeakReference;

/**
 * Base of the remote-card results: holds the callback and, weakly, the context.
 */
public abstract class BaseRemoteCardCallback<T, K> implements INet<T> {
    protected WeakReference<Context> mWeakReferenceContext;
    protected CreateCallBack<K> mCallback;

    protected BaseRemoteCardCallback(CreateCallBack<K> callback) {
        // With no context the weak reference wraps null, so get() returns null and subclasses must
        // check it.
        this(null, callback);
    }

    protected BaseRemoteCardCallback(Context context, CreateCallBack<K> callback) {
        mWeakReferenceContext = new WeakReference<>(context);
        mCallback = callback;
    }
}
