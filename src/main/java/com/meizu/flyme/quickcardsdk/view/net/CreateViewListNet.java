/*
 * Turns a fetched model list into one CombineTemplateView per model, optionally capped by
 * modelLimit, and delivers the list through onCreated. When the activity flag is set, the model
 * list is also registered with QuickCardManager and each model is marked with the flag. Failures
 * from the request are forwarded unchanged.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

import java.util.ArrayList;
import java.util.List;

/**
 *获取 CombineTemplateView 列表的回调接口。
 */
public class CreateViewListNet extends BaseCreateViewNet<List<QuickCardModel>, List<CombineTemplateView>> {
    /**
     * -1 means no cap. The cap is used only when it is between 0 and the list size. For example,
     * with 5 models a limit of 3 yields 3 views, a limit of 8 yields 5, and a limit of 0 yields an
     * empty list.
     */
    private int modelLimit=-1;
    public CreateViewListNet(Context context, CreateCallBack<List<CombineTemplateView>> callback) {
        super(context, callback);
    }

    public CreateViewListNet(Context context, boolean isQuickPanel, CreateCallBack<List<CombineTemplateView>> callback) {
        super(context, isQuickPanel, callback);
    }

    public CreateViewListNet(Context context, String searchKey, CreateCallBack<List<CombineTemplateView>> callback) {
        super(context, searchKey, callback);
    }

    public CreateViewListNet(Context context, String searchKey, boolean isQuickPanel, CreateCallBack<List<CombineTemplateView>> callback) {
        super(context, searchKey, isQuickPanel, callback);
    }

    public void setModelLimit(int modelLimit) {
        this.modelLimit = modelLimit;
    }

    @Override
    public void onSuccess(List<QuickCardModel> quickCardModels) {
        // If the Context was collected or the list is null, nothing is reported to the callback at
        // all.
        if (mWeakReferenceContext.get() != null && quickCardModels != null && mCallback != null) {
            if (isActivity) {
                // The whole list is registered, not just the capped part.
                QuickCardManager.getInstance().setActiveList(quickCardModels);
            }
            List<CombineTemplateView> combineTemplateViewList = new ArrayList<>();
            int limit=quickCardModels.size();
            if(modelLimit >=0&&modelLimit<=quickCardModels.size()){
                limit=modelLimit;
            }
            for (int i = 0; i < limit; i++) {
                QuickCardModel model=quickCardModels.get(i);
                // This changes the caller's model objects in place, not copies.
                model.setActivity(isActivity);
                // A CardConfig takes precedence over the card style. Since the check runs per
                // model, all views in one call are built the same way.
                if (mCardConfig != null) {
                    combineTemplateViewList.add(new CombineTemplateView(mWeakReferenceContext.get(), model, mSearchKey, mCardConfig));
                } else {
                    combineTemplateViewList.add(new CombineTemplateView(mWeakReferenceContext.get(), model, mSearchKey, mCardStyle));
                }
            }
            mCallback.onCreated(combineTemplateViewList);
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
