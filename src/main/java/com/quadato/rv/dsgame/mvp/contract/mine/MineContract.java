/*
 * Declares the account roles. The model yields only AccountExtraInfo as an Observable. The view
 * has one receiver for that and one for a QuickCardModel of recent games, and each receiver has a
 * matching presenter request method.
 */
package com.quadato.rv.dsgame.mvp.contract.mine;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.quadato.rv.dsgame.base.view.IBaseView;
import com.quadato.rv.dsgame.bean.AccountExtraInfo;

import io.reactivex.Observable;

public class MineContract {
    public interface IMineModel {

        Observable<AccountExtraInfo> getUserInfo();
    }

    public interface IMineView extends IBaseView {

        void getUserInfo(AccountExtraInfo extraInfo);

        void showRecentlyGames(QuickCardModel quickCardModel);
    }

    public interface IMinePresenter {
        void getUserInfo();

        void getRecentlyGames();
    }
}
