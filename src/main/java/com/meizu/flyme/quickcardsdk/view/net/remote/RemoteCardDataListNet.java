/*
 * Converts a list of card models from a network callback into a list of RemoteCardModelData
 * wrappers for the caller's CreateCallBack, and passes failure messages through unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net.remote;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

import java.util.ArrayList;
import java.util.List;

public class RemoteCardDataListNet extends BaseRemoteCardCallback<List<QuickCardModel>, List<RemoteCardModelData>> {

    public RemoteCardDataListNet(CreateCallBack<List<RemoteCardModelData>> mCallback) {
        super(mCallback);
    }

    @Override
    public void onFailure(String msg) {
        if (mCallback != null) {
            mCallback.onFailure(msg);
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(List<QuickCardModel> quickCardModels) {
        // A null list gives no callback at all, while an empty list gives onCreated with an empty
        // list. Elements must be non-null because the wrapper constructor reads each one's style,
        // and every wrapper registers a cache observer.
        if (quickCardModels != null) {
            List<RemoteCardModelData> remoteCardDataList = new ArrayList<>();
            for (QuickCardModel quickCardModel : quickCardModels) {
                remoteCardDataList.add(new RemoteCardModelData(quickCardModel));
            }
            if (mCallback != null) {
                mCallback.onCreated(remoteCardDataList);
            }
        }
    }
}
