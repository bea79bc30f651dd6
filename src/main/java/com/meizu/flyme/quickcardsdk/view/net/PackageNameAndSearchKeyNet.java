/*
 * Builds a CombineTemplateView from a fetched model and the search key and delivers it through
 * onCreated. It calls the constructor that takes neither a CardConfig nor a card style. Failures
 * from the request are forwarded unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

/**
 * SearchKey class
 *
 */
public class PackageNameAndSearchKeyNet extends BaseCreateViewNet<QuickCardModel, CombineTemplateView> {

    public PackageNameAndSearchKeyNet(Context context, String searchKey, CreateCallBack<CombineTemplateView> callback) {
        super(context, searchKey, callback);
    }

    @Override
    public void onSuccess(QuickCardModel quickCardModel) {
        // The model is not null-checked here, so a null model is passed into the
        // CombineTemplateView constructor as it is.
        if (mWeakReferenceContext.get() != null && mCallback != null) {
            CombineTemplateView combineTemplateView = new CombineTemplateView(mWeakReferenceContext.get(), quickCardModel, mSearchKey);
            mCallback.onCreated(combineTemplateView);
        }
    }

    @Override
    public void onFailure(String message) {
        if (mCallback != null) {
            mCallback.onFailure(message);
        }
    }

    @Override
    public void onPrepare() {

    }
}
