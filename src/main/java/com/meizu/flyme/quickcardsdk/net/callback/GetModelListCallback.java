/*
 * Callback for code that needs the card models themselves: it gets the parsed QuickCardModel list,
 * or a failure message.
 */
package com.meizu.flyme.quickcardsdk.net.callback;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import java.util.List;

/**
 * Receives the card models of a request.
 */
public interface GetModelListCallback {
    void onViewListCreated(List<QuickCardModel> models);

    void onFailure(String message);
}
