/*
 * Fetches two things for the mine view: recently played games through a QuickCard SDK callback,
 * and account info through the mine model. The account request runs on an I/O thread and reports
 * on the main thread. Its subscription is registered in BasePresenter's composite disposable. The
 * recent-games callback is not tracked there.
 */
package com.quadato.rv.dsgame.mvp.presenter.mine;

import android.util.Log;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.listener.RecentlyCallback;
import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.bean.AccountExtraInfo;
import com.quadato.rv.dsgame.mvp.contract.mine.MineContract;
import com.quadato.rv.dsgame.mvp.model.mine.MineModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MinePresenter extends BasePresenter<MineContract.IMineView> implements MineContract.IMinePresenter {
    MineContract.IMineModel mineModel = new MineModel();

    @Override
    public void getRecentlyGames() {
        QuickCardManager.getInstance().getRecentlyGames(new RecentlyCallback() {
            @Override
            public void success(QuickCardModel model) {
                // The model goes to the view with no isViewAttached check, so the view must still
                // be attached when the SDK answers.
                getView().showRecentlyGames(model);
            }

            @Override
            public void fail(String s) {
                // A failure is only logged and the view gets no call, so whatever it was showing
                // stays as it is.
                Log.e("MinePresenter", "fail=" + s);
            }
        });
    }

    @Override
    public void getUserInfo() {
        mineModel.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccountExtraInfo>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull AccountExtraInfo userInfo) {
                        // Skips the view if it detached before the account info arrived.
                        if (isViewAttached()) {
                            getView().getUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e("MinePresenter", "loadTabs error:" + e.getMessage());
                        if (isViewAttached()) {
                            // Errors reach the view only through onLoadFailed, and only while it
                            // is attached.
                            getView().onLoadFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
