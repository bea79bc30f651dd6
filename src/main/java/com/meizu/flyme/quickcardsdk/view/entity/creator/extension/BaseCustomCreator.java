/*
 * Holds the state shared by all card body creators and fixes the order of their hooks.
 * createEntityView records the context, container, model and parent, inflates the layout, then
 * calls the subclass hooks. updateEntityView swaps in a new model and lets the subclass redraw,
 * and destroyView clears the view references.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.builder.EntityElement;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

/**
 * Base of the creators: inflates the body layout the factory gave, then runs initView, loadData,
 * refreshView and initListener.
 */
public abstract class BaseCustomCreator implements ICreator {
    protected Context mContext;
    protected QuickCardModel mQuickCardModel;
    protected TemplateView mContainer;
    protected ViewGroup mEntity;
    protected View mCustomView;
    private int mLayoutId;

    /**
     * Returns this so the factory can chain it after the constructor. It must be called before
     * createEntityView, which inflates this id.
     */
    public BaseCustomCreator setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    @Override
    public View createEntityView(Context context, EntityElement element, ViewGroup parent, TemplateView container) {
        mContext = context;
        mContainer = container;
        mQuickCardModel = container.getQuickCardModel();
        mEntity = parent;
        // attachToRoot is false, so parent only supplies layout params and the caller must add the
        // returned view itself.
        mCustomView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        initView(mCustomView);
        loadData();
        refreshView();
        initListener();
        return mCustomView;
    }

    @Override
    public void updateEntityView(QuickCardModel model) {
        // Only the model is replaced; the context and views from createEntityView are reused.
        mQuickCardModel = model;
        updateCustomView();
    }

    @Override
    public void exposedView() {
    }

    @Override
    public void loadFailure(TemplateView container) {
        // Only a CombineTemplateView container with a listener hears about the failure; other
        // containers get nothing.
        if (container instanceof CombineTemplateView && container.getICardListener() != null) {
            container.getICardListener().onError((CombineTemplateView) container);
        }
    }

    @Override
    public void destroyView() {
        // mQuickCardModel is kept, and only the context, container and view references are
        // cleared.
        mContext = null;
        mContainer = null;
        mEntity = null;
        mCustomView = null;
    }

    protected abstract void initView(View view);

    protected void initListener() {
    }

    protected void loadData() {
    }

    protected abstract void refreshView();

    protected abstract void updateCustomView();
}
