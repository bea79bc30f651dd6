/*
 * A data callback whose failures carry both a reason and a numeric code.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.net.INet;

/**
 * An INet that also takes failures with a code: 0 nothing new, 1 no usage history, 2 fetch
 * failed.
 */
public interface DataCallback<T> extends INet<T> {
    void onFailure(String reason, int errorCode);
}
