/*
 * Supplies the tab list, taking it from the server when the network is connected and from tabs
 * stored with LitePal when it is not. A non-empty server reply replaces the stored tabs, so the
 * offline path replays the last such reply.
 */
package com.quadato.rv.dsgame.mvp.model.main;

import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.bean.TabData;
import com.quadato.rv.dsgame.mvp.contract.main.MainContract;
import com.quadato.rv.dsgame.net.NetParameterBuilder;
import com.quadato.rv.dsgame.utils.NetworkUtils;
import com.quadato.rv.dsgame.utils.RSAUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class MainModel extends BaseModel implements MainContract.IMainModel {
    public MainModel() {
        setCookies(false);

    }

    @Override
    public Observable<List<TabData>> getTabs() {
        // Creating this Observable does no work, and the database is read only if it is
        // subscribed. Only the offline branch returns it, and it emits whatever list LitePal
        // finds, possibly an empty one.
        Observable<List<TabData>> listObservable = Observable.create(emitter -> {
            List<TabData> tabs = LitePal.findAll(TabData.class);
            emitter.onNext(tabs);
            emitter.onComplete();
        });
        if (!NetworkUtils.isConnected()) {
            return listObservable;
        }
        return fetchTabsFromServer();
    }

    private Observable<List<TabData>> fetchTabsFromServer() {
        HashMap<String, String> param = NetParameterBuilder.getCommonParameters(new HashMap<>());
        String deviceInfo = RSAUtil.getEncryptDeviceInfo();
        return mApiServer.loadTabs(deviceInfo, param)
                .map(tabDataBaseNetData -> {
                    List<TabData> list = new ArrayList<>();
                    list.addAll(tabDataBaseNetData.getValue());
                    // Stored rows are cleared only when the server sent at least one tab. An empty
                    // reply keeps the old offline copy, but the subscriber still receives an empty
                    // list.
                    if (list.size() > 0) {
                        LitePal.deleteAll(TabData.class);
                    }
                    LitePal.saveAll(list);
                    return list;
                });
    }
}
