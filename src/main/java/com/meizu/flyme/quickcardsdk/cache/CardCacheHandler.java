/*
 * Loads the item list of one card, keyed by package name plus long place id, from memory, disk or
 * network, and hands a capped subset chosen by exposure to the callback on the UI thread. load()
 * decides the source: with no stored update time it goes to the network, a fresh memory copy is
 * served directly, a stale one goes to the network, and with no memory copy it reads disk first.
 * GameCacheObserver flags let only one disk read and one network request run per key. A handler
 * skipped by those flags stays pending and depends on onCacheUpdate or onCacheFailure to finish.
 */
package com.meizu.flyme.quickcardsdk.cache;

import android.util.Log;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;
import com.meizu.flyme.quickcardsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class CardCacheHandler implements INet, GameCacheObserver.CacheListener {
    private QuickCardModel cardModel;
    /**
     * May be null, in which case every notify helper does nothing.
     */
    private INet<QuickCardModel> callback;
    /**
     * pending is set by load() and cleared by the first observer notification. finished is reset
     * by load() and set once that load is settled, which keeps later responses from delivering a
     * second result.
     */
    private boolean pending = false;
    private boolean finished = false;
    /**
     * Built once in the constructor and used as the key for memory, disk, preferences and observer
     * state.
     */
    private String cacheKey;
    /**
     * Orders unexposed items before exposed ones, then fewer exposures first, then the older
     * latest exposure time first. For example, two unexposed items with counts 2 and 5 sort as 2,
     * then 5.
     */
    private Comparator exposureComparator = new Comparator<CardItemModel>() {
        public int compare(CardItemModel item1, CardItemModel item2) {
            if (item1.isExposed() && !item2.isExposed()) {
                return 1;
            }
            if (item2.isExposed() && !item1.isExposed()) {
                return -1;
            }
            if (item1.getExposedCount() == item2.getExposedCount()) {
                return Long.compare(item1.getLatestExposedTime(), item2.getLatestExposedTime());
            }
            return item1.getExposedCount() - item2.getExposedCount();
        }
    };

    /**
     * Creates a handler with no callback; setCallback can add one before load().
     */
    public CardCacheHandler(QuickCardModel model) {
        this(model, null);
    }

    /**
     * model must not be null, since its package name and place id build the cache key.
     */
    public CardCacheHandler(QuickCardModel model, INet<QuickCardModel> callback) {
        this.cardModel = model;
        this.callback = callback;
        cacheKey = cardModel.getPackageName() + cardModel.getLongPlaceId();
    }

    public void setCallback(INet<QuickCardModel> cb) {
        callback = cb;
    }

    public void handleResponse(QuickCardModel model) {
        if (finished) {//已经结束
            return;
        }
        if (model != null) {
            // A showMax of 0 leaves any stored limit in place, so dispatchCards keeps using that
            // limit or the style default.
            if (model.getShowMax() != 0) {
                SPHelper.getInstance().putInt(SPHelper.getBaseSp(), "user_cache_card_show_max" + cacheKey, model.getShowMax());
            }
            // The update time recorded here is what later load() calls compare against to judge
            // freshness.
            SPHelper.getInstance().putLong(SPHelper.getBaseSp(), "user_cache_card_update_time" + cacheKey, System.currentTimeMillis());
            List<CardItemModel> temps = CardMemoryCache.getInstance().get(cacheKey);
            // When the fresh list differs from memory, it replaces the memory and disk copies and
            // the exposure counter restarts at 0. When the lists are equal, the cached items are
            // dispatched instead, keeping their exposure flags.
            if (!isItemSame(model.getContent(), temps)) {
                LogUtility.d("GameCacheHandler", "isItemSame---no");
                CardMemoryCache.getInstance().put(cacheKey, model.getContent());
                saveCard(model);
                GameCacheObserver.getInstance().setExposedCount(cacheKey, 0);
                dispatchCards(model.getContent());
            } else {
                LogUtility.d("GameCacheHandler", "isItemSame---yes");
                dispatchCards(temps);
            }
            finished = true;
            // Wakes the other listeners of this key and, when the key has a listener list, clears
            // its network-loading flag.
            GameCacheObserver.getInstance().notifyUpdate(cacheKey, true);
        } else {
            // A null response clears the network flag and, like onFailure, ends this load and
            // tells the handlers waiting on the same key.
            GameCacheObserver.getInstance().setHasLoadFromNetMap(cacheKey, false);
            notifyFailure("", callback);
            finished = true;
            GameCacheObserver.getInstance().notifyFailure(cacheKey, "", true);
        }
    }

    @Override
    public void onPrepare() {

    }


    @Override
    public void onSuccess(Object response) {
        // The response must be a QuickCardModel or the cast throws. A null response goes to the
        // failure branch of handleResponse.
        handleResponse((QuickCardModel) response);
    }

    @Override
    public void onFailure(String message) {
        if (finished) {//已经结束
            return;
        }
        // Unlike a null response, this path leaves the network flag to
        // GameCacheObserver.notifyFailure, which clears it only when the key has a listener list.
        notifyFailure(message, callback);
        finished = true;
        GameCacheObserver.getInstance().notifyFailure(cacheKey, message, true);
    }

    @Override
    public void onCacheUpdate() {
        // Acts only for a load that is still waiting. If memory is empty, the load is marked
        // finished without any callback.
        if (pending) {
            if (!finished) {
                List<CardItemModel> temps = CardMemoryCache.getInstance().get(cacheKey);
                if (temps != null) {
                    dispatchCards(temps);
                }
                finished = true;
            }
            pending = false;
        }
    }

    @Override
    public void onCacheFailure(String error) {
        // Mirrors onCacheUpdate: the observer's error message is forwarded only if this load has
        // not already finished.
        if (pending) {
            if (!finished) {
                notifyFailure(error, callback);
                finished = true;
            }
            pending = false;
        }
    }

    /**
     * Calls onPrepare first, then resets the per-load flags before choosing a source.
     */
    public void load(final Map<String, Object> params, long contentUpdateTime) {
        notifyPrepare(callback);
        pending = true;
        finished = false;
        // Read on every load, so an update time written by another handler for the same key is
        // seen here.
        long cardUpdateTime = SPHelper.getInstance().getLong(SPHelper.getBaseSp(), "user_cache_card_update_time" + cacheKey, -1L);
        long currentTime = System.currentTimeMillis();
        // -1 is the default when no non-null response has ever been stored for this key.
        if (cardUpdateTime == -1) {//first time
            requestNet(params, this);
        } else {
            List<CardItemModel> content = CardMemoryCache.getInstance().get(cacheKey);
            if (content != null) {
                // Memory counts as fresh only when contentUpdateTime is positive, earlier than the
                // stored update time, and that update is under two hours (7,200,000 ms) old. For
                // example, an update 30 minutes ago with an earlier content time is served from
                // memory, while one 3 hours ago goes to the network.
                if (contentUpdateTime > 0 && contentUpdateTime < cardUpdateTime && Math.abs(currentTime - cardUpdateTime) < 2 * 60 * 60 * 1000) {//变更时间没到
                    dispatchCards(content);
                    finished = true;
                } else {
                    requestNet(params, this);
                }
            } else {
                loadCache(params, contentUpdateTime, this);
            }
        }
    }

    /**
     * Disk content is always copied into memory first, so the next load skips disk even when the
     * network is asked here.
     */
    private void loadFromDiskCache(final QuickCardModel model, final Map<String, Object> params, final long contentUpdateTime) {
        if (finished) {//已经结束
            return;
        }
        LogUtility.d("GameCacheHandler", "---size:" + model.getContent().size());
        CardMemoryCache.getInstance().put(cacheKey, model.getContent());
        long cardUpdateTime = SPHelper.getInstance().getLong(SPHelper.getBaseSp(), "user_cache_card_update_time" + cacheKey, -1L);
        long currentTime = System.currentTimeMillis();
        // Uses the same freshness rule as load(), and also requires that a stored update time
        // exists.
        if (cardUpdateTime != -1 && contentUpdateTime > 0 && contentUpdateTime < cardUpdateTime && Math.abs(currentTime - cardUpdateTime) < 2 * 60 * 60 * 1000) {//变更时间没到
            dispatchCards(model.getContent());
            finished = true;
            GameCacheObserver.getInstance().notifyUpdate(cacheKey, false);
        } else {
            requestNet(params, this);
            GameCacheObserver.getInstance().setHasLoadFromDiskMap(cacheKey, false);
        }
    }

    /**
     * Writes a copy of the card, on a background thread when called from the main thread and
     * otherwise on the current thread.
     */
    private void saveCard(final QuickCardModel card) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    CardDiskCache.write(cacheKey, copyCard(card));
                }

            });
        } else {
            CardDiskCache.write(cacheKey, copyCard(card));
        }
    }

    /**
     * Chooses a capacity by card style. Most styles let a positive stored showMax override their
     * default, while some always use a fixed count; for example, MULTI_BANNER with no stored limit
     * takes 6 items. A style not listed leaves the list empty, which is reported as a failure with
     * an empty message.
     */
    private void dispatchCards(List<CardItemModel> content) {
        List<CardItemModel> cards = new CopyOnWriteArrayList<CardItemModel>();
        // The delivered model carries only showMax and content, so no other field is copied from
        // cardModel.
        QuickCardModel model = new QuickCardModel();
        int showMax = SPHelper.getInstance().getInt(SPHelper.getBaseSp(), "user_cache_card_show_max" + cacheKey, 0);
        if (cardModel.getCardStyleUniqueId().equals(CardType.GAME_RIGHT_OVER)) {
            fillCards(cards, content, showMax > 0 ? showMax : 8);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.GAME_LARGE_IMAGE)) {
            fillCards(cards, content, 1);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_BANNER)) {
            fillCards(cards, content, showMax > 0 ? showMax : 6);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_GAME_COLOR)) {
            fillCards(cards, content, 1);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_TWO_IMAGE)) {
            fillCards(cards, content, 2);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_LENGTH_COLUMN_NEWS)) {
            fillCards(cards, content, showMax > 0 ? showMax : 4);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_WELL)) {
            fillCards(cards, content, showMax > 0 ? showMax : 6);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.WELL2)) {
            fillCards(cards, content, showMax > 0 ? showMax : 6);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_ROW_MULTI_COLUMN)) {
            fillCards(cards, content, showMax > 0 ? showMax : 8);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.BIG_ICON)) {
            fillCards(cards, content, showMax > 0 ? showMax : 3);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.MULTI_SLIDE_RECOMMEND)) {
            fillCards(cards, content, showMax > 0 ? showMax : 3);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.BROWSER_ROW_RECOMMEND)) {
            fillCards(cards, content, 4);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.SLIDE_SLIP_WITH_BG)) {
            fillCards(cards, content, showMax > 0 ? showMax : 8);
        } else if (cardModel.getCardStyleUniqueId().equals(CardType.SLIDE_SLIP_WITHOUT_BG)) {
            fillCards(cards, content, showMax > 0 ? showMax : 8);
        }
        model.setShowMax(showMax);
        model.setContent(cards);
        if (cards.size() == 0) {
            notifyFailure("", callback);
        } else {
            notifySuccess(model, callback);
        }
    }

    /**
     * With fewer items than capacity, all items are taken whatever their exposure. Otherwise
     * rounds repeat until full. rounds reaches 10 to force an exposure reset, then wraps to 0
     * once it passes 10.
     */
    private void fillCards(List<CardItemModel> cards, List<CardItemModel> contents, int showMax) {
        if (contents.size() >= showMax) {
            pickUnexposed(cards, contents, showMax);
            int rounds = 0;
            // Round 10 clears every exposure flag, so the next pick can choose from the whole
            // list.
            while (cards.size() < showMax) {
                refreshExposure(contents, showMax, rounds);
                pickUnexposed(cards, contents, showMax);
                rounds = (rounds + 1);
                if (rounds > 10) {
                    rounds = 0;
                }
            }
        } else {
            cards.addAll(contents);
        }
    }

    /**
     * 根据曝光点击数刷新
     */
    private void refreshExposure(List<CardItemModel> contents, int showMax, int rounds) {
        int exposedCount = GameCacheObserver.getInstance().getExposedCount(cacheKey);
        LogUtility.d("GameCacheHandler", "initCardItemData-----exposedCount:" + exposedCount);
        // For example, 10 items with capacity 6 are reset once 4 or more exposures have been
        // counted. With exactly as many items as capacity the threshold is 0, so any non-negative
        // count resets.
        if (exposedCount >= contents.size() - showMax || rounds >= 10) {   //条目不足或者刷新超过10次
            //全部曝光
            for (int i = 0; i < contents.size(); i++) {
                CardItemModel model = contents.get(i);
                model.setExposed(false);
            }
            GameCacheObserver.getInstance().setExposedCount(cacheKey, 0);
        }
    }

    private void pickUnexposed(List<CardItemModel> cards, List<CardItemModel> contents, int showMax) {
        // Seeded with the cards already picked, so an item equal to one of them is not added
        // twice.
        CopyOnWriteArraySet set = new CopyOnWriteArraySet(cards);
        if (contents.size() == 0) {
            return;
        }
        // Sorts the passed list itself, so the caller's list, including one taken from
        // CardMemoryCache, ends up reordered.
        Collections.sort(contents, exposureComparator);
        for (int i = 0; i < contents.size(); i++) {
            if (cards.size() >= showMax) {
                break;
            }
            CardItemModel model = contents.get(i);
            LogUtility.d("GameCacheHandler", "initCardItemData---" + model.getTitle() + "---exposed:" + model.isExposed());
            // Only unexposed items are taken, scanning in sorted order until capacity is reached.
            if (!model.isExposed() && set.add(model)) {
                LogUtility.d("GameCacheHandler", "initCardItemData---" + model.getTitle());
                cards.add(model);
            }
        }
    }

    /**
     * Copies fields one by one into a new model. Content gets a new list holding the same item
     * objects, and a null card gives null.
     */
    private QuickCardModel copyCard(QuickCardModel card) {
        if (card == null) {
            return null;
        }
        QuickCardModel newCard = new QuickCardModel();
        newCard.setId(card.getId());
        newCard.setPackageName(card.getPackageName());
        newCard.setName(card.getName());
        newCard.setRpkPackageName(card.getRpkPackageName());
        newCard.setIconUrl(card.getIconUrl());
        newCard.setVersionName(card.getVersionName());
        newCard.setVersionCode(card.getVersionCode());
        newCard.setCardCategoryId(card.getCardCategoryId());
        newCard.setCardCategoryName(card.getCardCategoryName());
        newCard.setCardStyleId(card.getCardStyleId());
        newCard.setCardStyleName(card.getCardStyleName());
        newCard.setCardStyleUniqueId(card.getCardStyleUniqueId());
        newCard.setKeyword(card.getKeyword());
        newCard.setShowMax(card.getShowMax());
        newCard.setMinSDKVersion(card.getMinSDKVersion());
        newCard.setConfigType(card.getConfigType());
        if (card.getContent() != null) {
            List<CardItemModel> contents = new ArrayList<CardItemModel>(card.getContent().size());
            contents.addAll(card.getContent());
            newCard.setContent(contents);
        }
        newCard.setButtonConfig(card.getButtonConfig());
        newCard.setExtraTiggerName(card.getExtraTiggerName());
        newCard.setHigherUrl(card.getHigherUrl());
        newCard.setHigherParameter(card.getHigherParameter());
        newCard.setRefreshRate(card.getRefreshRate());
        newCard.setRecommendWord(card.getRecommendWord());
        newCard.setTop(card.getTop());
        newCard.setPreviewUrl(card.getPreviewUrl());
        newCard.setShortcut(card.isShortcut());
        newCard.setOrder(card.getOrder());
        newCard.setActivity(card.isActivity());
        newCard.setLongPlaceId(card.getLongPlaceId());
        newCard.setShowClose(card.getShowClose());
        newCard.setShowName(card.isShowName());
        newCard.setCenter(card.getCenter());
        newCard.setHigherContentUpdateTime(card.getHigherContentUpdateTime());
        newCard.setCardCacheKey(card.getCardCacheKey());
        return newCard;
    }

    private void loadCache(final Map<String, Object> params, final long contentUpdateTime, final INet<QuickCardModel> callback) {
        // If another handler's disk read for this key is in progress, this load returns without a
        // result and stays pending.
        if (GameCacheObserver.getInstance().isHasDiskLoading(cacheKey)) {//只读一次缓存即可
            return;
        }
        QuickCardModel model = (QuickCardModel) CardDiskCache.read(cacheKey);
        if (model != null) {
            loadFromDiskCache(model, params, contentUpdateTime);
        } else {
            requestNet(params, callback);
        }
        GameCacheObserver.getInstance().setHasLoadFromDiskMap(cacheKey, true);
    }

    private void requestNet(final Map<String, Object> params, final INet<QuickCardModel> callback) {
        // If a request is already in flight for this key, this call returns. The earlier handler's
        // handleResponse then wakes waiting listeners through GameCacheObserver.
        if (GameCacheObserver.getInstance().isHasNetLoading(cacheKey)) {//只读网络一次
            return;
        }
        CardRequestManager.getInstance().requestCard(cardModel, params, false, callback);
        GameCacheObserver.getInstance().setHasLoadFromNetMap(cacheKey, true);
    }


    /**
     * True only for equal sizes, every cached item contained (per equals) and titles matching
     * position by position. A null list gives false, so the first response counts as changed; a
     * null title throws, which is caught and gives false.
     */
    private boolean isItemSame(List<CardItemModel> newList, List<CardItemModel> oldList) {
        if (oldList == null || newList == null) {
            return false;
        }
        if (oldList.size() != newList.size()) {
            return false;
        }
        try {
            List<CardItemModel> newCloneItems = new CopyOnWriteArrayList<CardItemModel>();
            newCloneItems.addAll(newList);
            if (newCloneItems.containsAll(oldList)) {
                for (int i = 0; i < oldList.size(); i++) {
                    if (!oldList.get(i).getTitle().equals(newCloneItems.get(i).getTitle())) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Throwable t) {
            Log.e("GameCacheHandler", "isItemSame error=" + t.getMessage());
        }
        return false;
    }

    /**
     * Runs the callback directly on the main thread and posts it to the UI thread from any other
     * thread. A null callback is ignored.
     */
    private <T> void notifyPrepare(final INet<T> callback) {
        if (callback != null) {
            if (ThreadUtils.isMainThread()) {
                callback.onPrepare();
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrepare();
                    }
                });
            }
        }
    }

    private <T> void notifySuccess(final T t, final INet<T> iNet) {
        if (iNet != null) {
            if (ThreadUtils.isMainThread()) {
                iNet.onSuccess(t);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iNet.onSuccess(t);
                    }
                });
            }
        }
    }

    /**
     * Uses the same threading as notifyPrepare. The message is logged after the callback runs, and
     * an empty message is passed as is.
     */
    private <T> void notifyFailure(final String msg, final INet<T> iNet) {
        if (iNet != null) {
            if (ThreadUtils.isMainThread()) {
                iNet.onFailure(msg);
                LogUtility.e("GameCacheHandler", msg);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iNet.onFailure(msg);
                        LogUtility.e("GameCacheHandler", msg);
                    }
                });
            }
        }
    }
}
