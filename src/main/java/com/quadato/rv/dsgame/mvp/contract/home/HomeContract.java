/*
 * Groups three presenter, view and model interfaces that declare nothing; only the view extends
 * IBaseView.
 */
package com.quadato.rv.dsgame.mvp.contract.home;

import com.quadato.rv.dsgame.base.view.IBaseView;

public class HomeContract {

    public interface IHomePresenter {
    }

    public interface IHomeView extends IBaseView {
    }

    public interface IHomeModel {
    }
}
