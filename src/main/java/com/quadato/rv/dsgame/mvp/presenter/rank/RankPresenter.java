package com.quadato.rv.dsgame.mvp.presenter.rank;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.mvp.contract.rank.RankContract;
import com.quadato.rv.dsgame.mvp.model.rank.RankModel;

public class RankPresenter extends BasePresenter<RankContract.IRankView> implements RankContract.IRankPresenter {

    /**
     * The RankModel is not stored, so only the effects of its constructor remain.
     */
    public RankPresenter() {
        new RankModel();
    }
}
