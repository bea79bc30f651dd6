/*
 * Presenter for the home view contract; it adds nothing to BasePresenter's behavior.
 */
package com.quadato.rv.dsgame.mvp.presenter.home;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.mvp.contract.home.HomeContract;

public class HomePresenter extends BasePresenter<HomeContract.IHomeView> implements HomeContract.IHomePresenter {
}
