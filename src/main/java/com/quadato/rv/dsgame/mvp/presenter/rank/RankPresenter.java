package com.quadato.rv.dsgame.mvp.presenter.rank;

import com.quadato.rv.dsgame.base.presenter.BasePresenter;
import com.quadato.rv.dsgame.mvp.contract.rank.RankContract;
import com.quadato.rv.dsgame.mvp.model.rank.Rank2Model;

public class RankPresenter extends BasePresenter<RankContract.IRankView> implements RankContract.IRankPresenter {

    /**
     * The Rank2Model is not stored, so only the effects of its constructor remain.
     */
    public RankPresenter() {
        new Rank2Model();
    }
}
