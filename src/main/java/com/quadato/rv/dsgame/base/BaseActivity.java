/*
 * Base activity for the MVP screens. It sets the subclass layout, locks portrait orientation,
 * creates the presenter and attaches the activity as its view, and then calls init. The presenter
 * is detached in onDestroy. Subclasses supply the presenter, the layout id and the setup code.
 */
package com.quadato.rv.dsgame.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;

import flyme.support.v7.app.AppCompatActivity;

/**
 * 一些app基础配置
 */

public abstract class BaseActivity<V,P extends BasePresenter<V>> extends AppCompatActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // Portrait is requested on every creation, so activities based on this class never rotate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //初始化一个P层
        mPresenter=createPresenter();
        if(mPresenter!=null){
            // The cast to V is unchecked, so a subclass must itself implement the V type that its
            // presenter expects.
            mPresenter.attachView((V)this);
        }
        //初始化一些设置
        init(savedInstanceState);
    }
    /**
     * 创建并返回一个Presenter
     * @return presenter
     */
    protected abstract P createPresenter();
    /**
     * 获得activity的layoutid
     */
    protected abstract int getLayoutResID();

    /**
     * 初始化操作
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.detachView();
        }
    }
}
