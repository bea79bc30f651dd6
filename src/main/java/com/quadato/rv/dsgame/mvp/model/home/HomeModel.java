/*
 * Binds the empty home model contract to BaseModel and adds no members.
 */
package com.quadato.rv.dsgame.mvp.model.home;

import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.mvp.contract.home.HomeContract;

public class HomeModel extends BaseModel implements HomeContract.IHomeModel {

}
