/*
 * Presenter for the find view contract; it adds nothing to BasePresenter's behavior.
 */
package com.quadato.rv.dsgame.mvp.presenter.find;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.mvp.contract.find.FindContract;

public class FindPresenter extends BasePresenter<FindContract.IFindView> implements FindContract.IFindPresenter {
}
