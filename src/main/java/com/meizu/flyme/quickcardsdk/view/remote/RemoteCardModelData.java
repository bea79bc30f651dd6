/*
 * Wraps a card model for remote rendering and chooses how its data loads. Game styles go through a
 * CardCacheHandler registered with GameCacheObserver, and every other style goes through
 * CardRequestManager. initRemoteCard starts the load, which reports to the given INet callback.
 */
package com.meizu.flyme.quickcardsdk.view.remote;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.cache.CardCacheHandler;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;

import java.util.HashMap;

public class RemoteCardModelData {
    private QuickCardModel mQuickCardModel;
    private CardCacheHandler mGameCacheHandler;
    private String mCacheKey;

    public RemoteCardModelData(QuickCardModel quickCardModel) {
        mQuickCardModel = quickCardModel;
        // Defaulting a missing style to CardType.NULL lets handleGameCardStyle call equals on it
        // without a null check.
        if (mQuickCardModel.getCardStyleUniqueId() == null) {
            mQuickCardModel.setCardStyleUniqueId(CardType.NULL);
        }
        mGameCacheHandler = new CardCacheHandler(mQuickCardModel);
        // destroyRemoteCard unregisters this handler under the same key, so call it when the card
        // goes away.
        mCacheKey = mQuickCardModel.getPackageName() + mQuickCardModel.getLongPlaceId();
        // The key joins the package name and long place id as strings, so package "pkg" with id 7
        // gives "pkg7".
        GameCacheObserver.getInstance().registerObserverListener(mCacheKey, mGameCacheHandler);
    }

    /**
     * Returns true when the model has one of the two game styles and the load was handed to the
     * cache handler along with the model's higher content update time. Returns false so that
     * initRemoteCard falls back to CardRequestManager.
     */
    private boolean handleGameCardStyle(QuickCardModel quickCardModel, HashMap<String, Object> params, INet<QuickCardModel> netCallback) {
        CardType cardType = quickCardModel.getCardStyleUniqueId();
        if (cardType.equals(CardType.GAME_RIGHT_OVER) || cardType.equals(CardType.GAME_LARGE_IMAGE)) {
            mGameCacheHandler.setCallback(netCallback);
            mGameCacheHandler.load(params, quickCardModel.getHigherContentUpdateTime());
            return true;
        }
        return false;
    }

    public void destroyRemoteCard() {
        GameCacheObserver.getInstance().unRegisterObserverListener(mCacheKey, mGameCacheHandler);
    }

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }

    public void initRemoteCard(HashMap<String, Object> params, INet<QuickCardModel> netCallback) {
        if (!handleGameCardStyle(mQuickCardModel, params, netCallback)) {
            CardRequestManager.getInstance().requestCard(mQuickCardModel, params, false, netCallback);
        }
    }

    /**
     * The cache handler built in the constructor is kept, and destroyRemoteCard unregisters it
     * under the key it was registered with.
     */
    public void setQuickCardModel(QuickCardModel quickCardModel) {
        mQuickCardModel = quickCardModel;
    }
}
