/*
 * Base fragment for the MVP screens. It inflates its root view once and keeps it for the life of
 * the instance, so a later onCreateView returns the same root. Each onCreateView also creates and
 * attaches a new presenter, then runs init on the root and then initData. The host activity is
 * saved in onAttach. Subclasses supply the layout, presenter, setup, data loading and night-mode
 * handling.
 */
package com.quadato.rv.dsgame.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;

public abstract class BaseFragment<V,P extends BasePresenter<V>> extends Fragment {
    protected View mRootView;
    protected P mPresenter;
    public Activity mActivity;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated only on the first call; later calls reuse it and skip inflation.
        if(mRootView==null){
            mRootView=inflater.inflate(getContentViewId(),container,false);
        }
        // Each onCreateView detaches the previous presenter, then creates and attaches a new one.
        // onDestroy detaches the latest one.
        if(mPresenter!=null){
            mPresenter.detachView();
        }
        mPresenter=this.createPresenter();
        if(mPresenter!=null){
            mPresenter.attachView((V)this);
        }
        // init runs before initData on each view creation, so views are set up before data loading
        // starts.
        this.init(mRootView);
        initData();
        return mRootView;
    }
    protected abstract int getContentViewId();
    protected abstract P createPresenter();
    protected abstract void init(View view);
    protected abstract void initData();
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.detachView();
        }
    }
    public abstract void changeNightMode(boolean nightMode);
}
