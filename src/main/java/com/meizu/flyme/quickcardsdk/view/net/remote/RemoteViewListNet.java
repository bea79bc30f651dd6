/*
 * Turns a list of card models from the network into RemoteViews through the shared
 * RemoteViewHelper. It uses the context that the base callback holds weakly, delivers the list to
 * the caller's CreateCallBack, and passes failures through.
 */
package com.meizu.flyme.quickcardsdk.view.net.remote;

import android.content.Context;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteViewListNet extends BaseRemoteCardCallback<List<QuickCardModel>, List<RemoteViews>> {
    private static final String TAG = "RemoteViewListNet";

    public RemoteViewListNet(Context context, CreateCallBack<List<RemoteViews>> mCallback) {
        super(context, mCallback);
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
        // Nothing is delivered if the context has been collected, the list is null or there is no
        // callback. Entries keep input order and are null for styles that RemoteViewHelper does
        // not render.
        if (mWeakReferenceContext.get() != null && quickCardModels != null && mCallback != null) {
            List<RemoteViews> remoteViewsList = new ArrayList<>();
            for (QuickCardModel quickCardModel : quickCardModels) {
                remoteViewsList.add(RemoteViewHelper.getInstance().getRemoteViews(mWeakReferenceContext.get(), quickCardModel));
            }
            mCallback.onCreated(remoteViewsList);
        }
    }
}
