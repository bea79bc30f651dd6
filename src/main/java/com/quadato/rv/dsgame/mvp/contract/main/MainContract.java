/*
 * Declares the tab-loading roles. The model returns the tab list as an Observable, the view
 * receives a list through showTabs, and the presenter exposes a loadTabs trigger.
 */
package com.quadato.rv.dsgame.mvp.contract.main;

import com.quadato.rv.dsgame.base.view.IBaseView;
import com.quadato.rv.dsgame.bean.TabData;

import io.reactivex.Observable;

import java.util.List;

public class MainContract {

    public interface IMainModel {
        Observable<List<TabData>> getTabs();
    }

    public interface IMainView extends IBaseView {

        void showTabs(List<TabData> result);
    }

    public interface IMainPresenter {

        void loadTabs();
    }
}
