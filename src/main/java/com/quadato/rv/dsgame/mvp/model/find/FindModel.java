/*
 * Binds the empty find model contract to BaseModel and adds no members.
 */
package com.quadato.rv.dsgame.mvp.model.find;

import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.mvp.contract.find.FindContract;

public class FindModel extends BaseModel implements FindContract.IFindModel {
}
