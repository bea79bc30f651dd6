/*
 * Builds a single MultiCardView from the whole fetched model list and hands it to the callback.
 * The view is given the models, the style, the config and the search key, then delivered through
 * onCreated. Failures from the request are forwarded unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;

import java.util.List;

/**
 *获取MultiCardView的回调接口类。
 */
public class CreateMultiViewListNet extends BaseCreateViewNet<List<QuickCardModel>, MultiCardView> {

    public CreateMultiViewListNet(Context context, CreateCallBack<MultiCardView> callback) {
        super(context, callback);
    }

    /**
     * The isQuickPanel argument is stored as the base isActivity flag.
     */
    public CreateMultiViewListNet(Context context, boolean isQuickPanel, CreateCallBack<MultiCardView> callback) {
        super(context, isQuickPanel, callback);
    }

    public CreateMultiViewListNet(Context context, String searchKey, CreateCallBack<MultiCardView> callback) {
        super(context, searchKey, callback);
    }

    public CreateMultiViewListNet(Context context, String searchKey, boolean isQuickPanel, CreateCallBack<MultiCardView> callback) {
        super(context, searchKey, isQuickPanel, callback);
    }

    @Override
    public void onSuccess(List<QuickCardModel> quickCardModels) {
        // An empty list still counts as success because the size is not checked. A collected
        // Context or a null list turns into onFailure("data error"), and a null callback makes
        // both paths do nothing.
        if (mWeakReferenceContext.get() != null && quickCardModels != null && mCallback != null) {
            MultiCardView multiCardView = new MultiCardView(mWeakReferenceContext.get());
            multiCardView.setQuickCardModels(quickCardModels);
            // The config is set even when it is null, and the style is passed alongside it, so the
            // view receives both.
            multiCardView.setCardStyle(mCardStyle);
            multiCardView.setCardConfig(mCardConfig);
            multiCardView.setSearchKey(mSearchKey);

            mCallback.onCreated(multiCardView);
        } else if (mCallback != null) {
            mCallback.onFailure("data error");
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
