/*
 * Wraps the single card model from a successful network callback in a RemoteCardModelData and
 * hands it to the caller's CreateCallBack, and forwards failure messages unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net.remote;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

public class RemoteCardDataNet extends BaseRemoteCardCallback<QuickCardModel, RemoteCardModelData> {

    public RemoteCardDataNet(CreateCallBack<RemoteCardModelData> mCallback) {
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
    public void onSuccess(QuickCardModel quickCardModel) {
        // A null model is dropped silently, so the caller gets neither onCreated nor onFailure.
        if (quickCardModel != null) {
            RemoteCardModelData remoteCardModelData = new RemoteCardModelData(quickCardModel);
            if (mCallback != null) {
                mCallback.onCreated(remoteCardModelData);
            }
        }
    }
}
