/*
 * Builds one CombineTemplateView from a single fetched model and delivers it through onCreated. It
 * uses the CardConfig when one was set and otherwise falls back to the card style. Failures from
 * the request are forwarded unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

/**
 * Creator for CombineTemplateView
 *
 */
public class CreateViewNet extends BaseCreateViewNet<QuickCardModel, CombineTemplateView> {

    public CreateViewNet(Context context, CreateCallBack<CombineTemplateView> callback) {
        super(context, callback);
    }

    public CreateViewNet(Context context, String searchKey, CreateCallBack<CombineTemplateView> callback) {
        super(context, searchKey, callback);
    }

    @Override
    public void onSuccess(QuickCardModel quickCardModel) {
        // A null model or a collected Context ends the call without reporting anything to the
        // callback.
        if (mWeakReferenceContext.get() != null && quickCardModel != null && mCallback != null) {
            CombineTemplateView combineTemplateView;
            // The choice between config and style is made here, when the result arrives, so a
            // config set after construction but before success is still used.
            if (mCardConfig != null) {
                combineTemplateView = new CombineTemplateView(mWeakReferenceContext.get(), quickCardModel, mSearchKey, mCardConfig);
            } else {
                combineTemplateView = new CombineTemplateView(mWeakReferenceContext.get(), quickCardModel, mSearchKey, mCardStyle);
            }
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
