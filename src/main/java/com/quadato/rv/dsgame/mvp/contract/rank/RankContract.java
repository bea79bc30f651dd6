/*
 * Groups three presenter, view and model interfaces that declare nothing; only the view extends
 * IBaseView.
 */
package com.quadato.rv.dsgame.mvp.contract.rank;

import com.quadato.rv.dsgame.base.view.IBaseView;

public class RankContract {
    public interface IRankPresenter {
    }

    public interface IRankView extends IBaseView {
    }

    public interface IRankModel {
    }
}
