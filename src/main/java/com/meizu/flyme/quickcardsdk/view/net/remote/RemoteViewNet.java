/*
 * Renders one card as RemoteViews after a network refresh. The model given at construction is
 * kept, its content and button config are replaced from the response, and the merged model is
 * rendered through RemoteViewHelper and sent to the caller.
 */
package com.meizu.flyme.quickcardsdk.view.net.remote;

import android.content.Context;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteViewHelper;

public class RemoteViewNet extends BaseRemoteCardCallback<QuickCardModel, RemoteViews> {
    private QuickCardModel mQuickCardModel;
    private static final String TAG = "RemoteViewNet";
    public RemoteViewNet(Context context, QuickCardModel mQuickCardModel, CreateCallBack<RemoteViews> mCallback) {

        super(context, mCallback);
        this.mQuickCardModel = mQuickCardModel;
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
        // Only content and button config are copied. A null response leaves the stored model as it
        // is but still renders it, and nothing is sent if the context was collected or there is no
        // callback.
        if (mQuickCardModel != null && quickCardModel != null) {
            mQuickCardModel.setContent(quickCardModel.getContent());
            mQuickCardModel.setButtonConfig(quickCardModel.getButtonConfig());
        }
        if (mWeakReferenceContext.get() != null && mCallback != null) {
            RemoteViews remoteViews = RemoteViewHelper.getInstance().getRemoteViews(mWeakReferenceContext.get(), mQuickCardModel);
            LogUtility.d(TAG, "---onSuccess");
            mCallback.onCreated(remoteViews);
        }
    }
}
