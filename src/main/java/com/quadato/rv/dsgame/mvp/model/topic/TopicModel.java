/*
 * Loads one topic by id, from the server when the network is connected and otherwise from a
 * single-row LitePal cache. A successful fetch stamps the topic with the requested id and replaces
 * whatever topic was stored before. Only the most recently fetched topic is therefore available
 * offline, and an offline request for any other id fails.
 */
package com.quadato.rv.dsgame.mvp.model.topic;

import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.bean.TopicBean;
import com.quadato.rv.dsgame.mvp.contract.topic.TopicContract;
import com.quadato.rv.dsgame.net.NetParameterBuilder;
import com.quadato.rv.dsgame.utils.NetworkUtils;
import com.quadato.rv.dsgame.utils.RSAUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class TopicModel extends BaseModel implements TopicContract.ITopicModel {
    public TopicModel() {
        setCookies(false);
    }

    private Observable<TopicBean> fetchTopicFromServer(String topicId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicId", topicId);
        HashMap<String, String> commonParameters = NetParameterBuilder.getCommonParameters(param);
        String deviceInfo = RSAUtil.getEncryptDeviceInfo();
        return mApiServer.loadTopics(deviceInfo, commonParameters)
                .map(topicBeanBaseNetData -> {
                    TopicBean value = topicBeanBaseNetData.getValue();
                    // A null server value skips the cache update, so the previous offline copy
                    // survives.
                    if (value != null) {
                        // The id comes from the request because the offline lookup matches the
                        // stored id against the one asked for.
                        value.setTopicId(topicId);
                        List<TopicBean> list = new ArrayList<>(1);
                        list.add(value);
                        // Deleting every stored topic first keeps the table at one row, which is
                        // why the offline path inspects only the first element.
                        LitePal.deleteAll(TopicBean.class);
                        LitePal.saveAll(list);
                    }
                    return value;
                });
    }

    @Override
    public Observable<TopicBean> getTopics(String topicId) {
        Observable<TopicBean> offlineTopicObservable = Observable.create(emitter -> {
            List<TopicBean> list = LitePal.findAll(TopicBean.class);
            // For example, with topic 7 cached, a request for 7 emits the copy and completes. A
            // request for 8, or any request against an empty table, goes to onError, so offline
            // subscribers must handle that error.
            if (list != null && list.size() >= 1 && topicId.equals(list.get(0).getTopicId())) {
                emitter.onNext(list.get(0));
                emitter.onComplete();
            } else {
                emitter.onError(new IllegalStateException("no offline copy of topic " + topicId));
            }
        });
        if (!NetworkUtils.isConnected()) {
            return offlineTopicObservable;
        }
        return fetchTopicFromServer(topicId);
    }
}
