/*
 * Builds a CombineTemplateView from the first model of the fetched list and delivers it through
 * onCreated. Any later models are ignored. Failures from the request are forwarded unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

import java.util.List;

/**
 * 用模型列表中的第一个模型创建卡片视图
 *
 */
public class PNCreateViewNet extends BaseCreateViewNet<List<QuickCardModel>, CombineTemplateView> {

    public PNCreateViewNet(Context context, CreateCallBack<CombineTemplateView> callback) {
        super(context, callback);
    }

    public PNCreateViewNet(Context context, String searchKey, CreateCallBack<CombineTemplateView> callback) {
        super(context, searchKey, callback);
    }

    @Override
    public void onSuccess(List<QuickCardModel> quickCardModels) {
        // A null or empty list, or a collected Context, ends the call without any callback. For
        // example, three models produce one view, built from index 0.
        if (mWeakReferenceContext.get() != null && quickCardModels != null && quickCardModels.size() > 0 && mCallback != null) {
            QuickCardModel model = quickCardModels.get(0);


            // There is no CardConfig branch here. The view is always built from mCardStyle.
            CombineTemplateView combineTemplateView = new CombineTemplateView(mWeakReferenceContext.get(), model, mSearchKey, mCardStyle);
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
