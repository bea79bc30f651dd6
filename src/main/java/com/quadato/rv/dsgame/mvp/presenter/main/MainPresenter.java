/*
 * Loads the tab list from the main model and hands it to the main view. The request runs on an I/O
 * thread and its result comes back on the Android main thread. Each subscription is added to the
 * composite disposable shared through BasePresenter.
 */
package com.quadato.rv.dsgame.mvp.presenter.main;

import android.util.Log;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.bean.TabData;
import com.quadato.rv.dsgame.mvp.contract.main.MainContract;
import com.quadato.rv.dsgame.mvp.model.main.MainModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.IMainView> implements MainContract.IMainPresenter {
    /**
     * Created with the presenter, so every loadTabs call reuses this one model.
     */
    MainContract.IMainModel mainModel = new MainModel();

    @Override
    public void loadTabs() {
        mainModel.getTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TabData>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<TabData> tabDataList) {
                        // A tab list that arrives after the view has detached is dropped, not
                        // delivered.
                        if (isViewAttached()) {
                            getView().showTabs(tabDataList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure only logs its message, and the view is told through
                        // onLoadFailed if it is still attached.
                        Log.e("MainPresenter", "loadTabs error:" + e.getMessage());
                        if (isViewAttached()) {
                            getView().onLoadFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
