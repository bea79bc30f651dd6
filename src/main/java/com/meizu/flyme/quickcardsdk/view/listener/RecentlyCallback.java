/*
 * Result of a card-model request: the model on success, a message on failure.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

public interface RecentlyCallback {
    void success(QuickCardModel quickCardModel);

    void fail(String msg);
}
