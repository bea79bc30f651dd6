/*
 * Loads the active-card list: fetchCards issues the "fetchActivityCard" request with this
 * presenter as the network callback, and the INet callbacks forward the preparing, success and
 * failure states to the attached ActiveCardView.
 */
package com.meizu.flyme.quickcardsdk.presenter;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.mvp.view.ActiveCardCallbacks.ActiveCardView;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.net.INet;

import java.util.List;

public class ActiveCardPresenter extends BasePresenter implements INet<List<QuickCardModel>> {

    public void fetchCards() {
        // The false flag is passed straight to the request manager, and results arrive back in
        // onPrepare, onSuccess or onFailure below.
        CardRequestManager.getInstance().request("fetchActivityCard", false, this);
    }

    @Override
    public void onSuccess(List<QuickCardModel> result) {
        onCardsLoaded(result);
    }

    public void onCardsLoaded(List<QuickCardModel> cards) {
        // A detached view leaves getView() null, so late network results are dropped instead of
        // reaching a view that is gone.
        if (getView() == null) return;
        ((ActiveCardView) getView()).updateActiveSuccess(cards);
    }

    @Override
    public void onPrepare() {
        if (getView() == null) return;
        ((ActiveCardView) getView()).onActivePrepareCard();
    }

    @Override
    public void onFailure(String msg) {
        if (getView() == null) return;
        ((ActiveCardView) getView()).loadFailure(msg);
    }
}
