/*
 * Passes a fetched model list straight to GetModelListCallback.onViewListCreated without building
 * any views, and passes failures on. Every callback call is skipped when the callback is null.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.GetModelListCallback;

import java.util.List;

/**
 *卡片列表数据模型回调接口。
 */
public class ModelListNet implements INet<List<QuickCardModel>> {
    private GetModelListCallback mCallback;

    /**
     * @param callback 模型列表回调接口
     */
    public ModelListNet(GetModelListCallback callback) {
        mCallback = callback;
    }


    @Override
    public void onSuccess(List<QuickCardModel> list) {
        if (mCallback != null) {
            // The list is handed over as received, so it may be null or empty.
            mCallback.onViewListCreated(list);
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
