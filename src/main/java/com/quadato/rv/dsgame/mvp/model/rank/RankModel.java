/*
 * Rank model of the MVP contract, built with cookies switched off in BaseModel.
 */
package com.quadato.rv.dsgame.mvp.model.rank;

import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.mvp.contract.rank.RankContract;

public class RankModel extends BaseModel implements RankContract.IRankModel {
    public RankModel() {
        setCookies(false);
    }
}
