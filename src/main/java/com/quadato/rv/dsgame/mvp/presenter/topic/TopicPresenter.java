/*
 * Loads one topic, chosen by its id, from the topic model and passes it to the topic view. The
 * request runs on an I/O thread, delivers on the main thread and adds its subscription to
 * BasePresenter's composite disposable.
 */
package com.quadato.rv.dsgame.mvp.presenter.topic;

import android.util.Log;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.bean.TopicBean;
import com.quadato.rv.dsgame.mvp.contract.topic.TopicContract;
import com.quadato.rv.dsgame.mvp.model.topic.TopicModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TopicPresenter extends BasePresenter<TopicContract.ITopicView> implements TopicContract.ITopicPresenter {
    TopicContract.ITopicModel topicModel = new TopicModel();

    @Override
    public void loadTopics(String topicId) {
        // The id is passed on unchanged, and each call starts a new request that cancels nothing,
        // so overlapping calls can each deliver a result.
        topicModel.getTopics(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicBean>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull TopicBean topicBean) {
                        // A result that arrives after the view has detached is dropped.
                        if (isViewAttached()) {
                            getView().showTopics(topicBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are logged, then reported through onLoadFailed only if the view
                        // is attached.
                        Log.e("TopicPresenter", "loadTabs error:" + e.getMessage());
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
