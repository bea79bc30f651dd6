/*
 * Groups three presenter, view and model interfaces that declare nothing; only the view extends
 * IBaseView.
 */
package com.quadato.rv.dsgame.mvp.contract.find;

import com.quadato.rv.dsgame.base.view.IBaseView;

public class FindContract {
    public interface IFindPresenter {
    }

    public interface IFindView extends IBaseView {
    }

    public interface IFindModel {
    }
}
