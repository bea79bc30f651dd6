/*
 * Retrofit interface for the game store backend. Both GET calls send a deviceInfoCipher header
 * plus query parameters built by the caller. They return, as RxJava Observables, a list envelope
 * of tabs or a single-object envelope holding a topic.
 */
package com.quadato.rv.dsgame.net;

import com.quadato.rv.dsgame.bean.BaseListNetData;
import com.quadato.rv.dsgame.bean.BaseNetData;
import com.quadato.rv.dsgame.bean.TabData;
import com.quadato.rv.dsgame.bean.TopicBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * 网络请求接口
 */
public interface ApiServer {

    @GET("api/public/zr/game/store/getAppStoreTab")
    Observable<BaseListNetData<TabData>> loadTabs(@Header("deviceInfoCipher") String deviceInfo, @QueryMap Map<String, String> params);

    @GET("api/public/zr/game/store/getTopic")
    Observable<BaseNetData<TopicBean>> loadTopics(@Header("deviceInfoCipher") String deviceInfo, @QueryMap Map<String, String> params);
}
