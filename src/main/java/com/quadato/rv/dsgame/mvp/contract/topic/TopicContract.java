/*
 * Declares topic loading by id. The model returns an Observable TopicBean for a topicId, the view
 * receives the result in showTopics, and the presenter's loadTopics takes the same id.
 */
package com.quadato.rv.dsgame.mvp.contract.topic;

import com.quadato.rv.dsgame.base.view.IBaseView;
import com.quadato.rv.dsgame.bean.TopicBean;

import io.reactivex.Observable;

public class TopicContract {
    public interface ITopicModel {
        Observable<TopicBean> getTopics(String topicId);
    }

    public interface ITopicView extends IBaseView {

        void showTopics(TopicBean result);
    }

    public interface ITopicPresenter {

        void loadTopics(String topicId);
    }
}
