/*
 * Presenter for a single quick card, which picks a data source from the card's style and relays
 * results to the attached CardDataCallback view. The constructor builds a CardListUpdater and a
 * CardCacheHandler around the same model and registers the handler with the shared
 * GameCacheObserver. detachView later unregisters that handler under the same key. load routes
 * through dispatchLoad to a cache-backed load, a merge of recent-use history, or a network
 * request. Every result path ends in the DataCallback methods here, which ignore results once the
 * view is gone.
 */
package com.meizu.flyme.quickcardsdk.presenter;

import com.meizu.flyme.quickcardsdk.cache.CardCacheHandler;
import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.update.CardListUpdater;
import com.meizu.flyme.quickcardsdk.update.DataCallback;
import com.meizu.flyme.quickcardsdk.mvp.view.CardDataLoader.CardDataCallback;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;

import java.util.Map;

public class CardPresenter extends BasePresenter implements DataCallback<QuickCardModel> {
    private QuickCardModel cardModel;
    private CardListUpdater updater;
    private CardCacheHandler cacheListener;

    public CardPresenter(QuickCardModel cardModel) {
        this.cardModel = cardModel;
        updater = new CardListUpdater(this.cardModel, this);
        cacheListener = new CardCacheHandler(this.cardModel, this);
        // The observer key is the package name concatenated directly with the long place id, so a
        // package "a.b" and place id 12 give the key "a.b12"; detachView must build the identical
        // string or the handler stays registered.
        GameCacheObserver.getInstance().registerObserverListener(this.cardModel.getPackageName() + this.cardModel.getLongPlaceId(), cacheListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (cacheListener != null) {
            // Unregistering first and only then clearing the field keeps the key and the handler
            // instance paired exactly as they were registered.
            GameCacheObserver.getInstance().unRegisterObserverListener(cardModel.getPackageName() + cardModel.getLongPlaceId(), cacheListener);
        }
        cacheListener = null;
    }

    private void dispatchLoad(CardType cardType, Map<String, Object> params, boolean isReload) {
        // Cache-backed styles reload through the cache handler in the background, MULTI_RECENT
        // merges the locally recorded recent-use list, and every other style, including any new
        // enum value, falls through to a plain network request.
        switch (cardType) {
            case MULTI_WELL:
            case MULTI_ROW_MULTI_COLUMN:
            case BROWSER_ROW_RECOMMEND:
            case MULTI_BANNER:
            case WELL2:
            case BIG_ICON:
            case MULTI_TWO_IMAGE:
            case SLIDE_SLIP_WITH_BG:
            case SLIDE_SLIP_WITHOUT_BG:
            case GAME_RIGHT_OVER:
            case MULTI_SLIDE_RECOMMEND:
            case GAME_LARGE_IMAGE:
            case MULTI_LENGTH_COLUMN_NEWS:
                updater.onCacheChanged(cacheListener, params);
                break;
            case MULTI_RECENT:
                updater.reload();
                break;
            case MULTI_GAME_COLOR:
                // This writes into the caller's map, so params must be mutable and non-null for
                // this style, and the caller sees the added key afterwards.
                params.put("gamePlayerIcon", true);
                updater.onCacheChanged(cacheListener, params);
                break;
            case MULTI_RANK_LIMITLESS_BOTTOM:
            case MULTI_LIMITLESS_BOTTOM:
            default:
                updater.loadCards(params, isReload);
                break;
        }
    }

    public void loadRemote(String apiName, Map<String, Object> params, boolean isReload) {
        // Unlike load, this bypasses the style switch and sends the named API request directly,
        // with this presenter receiving the callbacks.
        CardRequestManager.getInstance().request(apiName, params, isReload, this);
    }

    public void load(Map<String, Object> params, boolean isReload) {
        dispatchLoad(cardModel.getCardStyleUniqueId(), params, isReload);
    }

    @Override
    public void onSuccess(QuickCardModel result) {
        onCardLoaded(result);
    }

    @Override
    public void onFailure(String msg) {
        if (getView() == null) return;
        getView().loadFailure(msg);
    }

    @Override
    public void onFailure(String msg, int errorCode) {
        // The error code is dropped, so the view sees the same loadFailure call for every failure
        // path.
        if (getView() == null) return;
        getView().loadFailure(msg);
    }

    public void onCardLoaded(QuickCardModel cardModel) {
        if (getView() == null) return;
        ((CardDataCallback) getView()).loadSuccess(cardModel);
    }

    @Override
    public void onPrepare() {
        if (getView() == null) return;
        ((CardDataCallback) getView()).onPrepareCard();
    }

}
