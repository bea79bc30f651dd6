/*
 * Keeps a recent-use card list in step with the device's installed-app snapshot and also offers
 * direct network and cache loads. The merge tasks share installedApps, cardItems and cardModel
 * through package-private access. Each merge holds lock while it diffs snapshots, so concurrent
 * merges run one at a time. Results are published later on the UI thread or from a network
 * callback, which write cardItems back. Both merge variants start from mergeHistory or
 * mergeSimple, and every result reaches the supplied DataCallback.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.cache.CardCacheHandler;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.models.QuickGameBean;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.utils.ThreadUtils;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardListUpdater {
    QuickCardModel cardModel;
    /**
     * Last snapshot of install entries, used by the next merge to tell kept, removed and new apps
     * apart.
     */
    List<SortableEntry> installedApps;
    /**
     * Current merged list; null until the first merge publishes, which makes the next merge treat
     * every installed entry as new.
     */
    List<CardItemModel> cardItems;
    /**
     * Monitor shared by HistoryMergeTask and SimpleMergeTask so their diff-and-update phases never
     * interleave.
     */
    final Object lock = new Object();
    private DataCallback<QuickCardModel> callback;

    public CardListUpdater(QuickCardModel cardModel, DataCallback<QuickCardModel> callback) {
        this.callback = callback;
        this.cardModel = cardModel;
    }

    /**
     * Leaves callback null, so loadCards and reload on this instance pass null along; use
     * subscribe or mergeSimple with an explicit callback.
     */
    public CardListUpdater(QuickCardModel cardModel) {
        this.cardModel = cardModel;
    }

    final List<CardItemModel> sortByRecentUpdate(List<CardItemModel> source) {
        // The HashSet removes equal items by CardItemModel's equality but loses order, and items
        // with equal times come out in no fixed order after the sort.
        Set<CardItemModel> removeDuplicates = new HashSet<>(source);
        List<CardItemModel> result = new ArrayList<>(removeDuplicates);
        Collections.sort(result, new RecentUpdateComparator());
        return result;
    }

    /**
     * Seeds a set with the given apps' package names, then flags each card whose package is
     * already present, either in apps or on an earlier card. With apps [p1] and cards [p1, p2,
     * p2], the p1 card and the second p2 card are flagged. The flagged cards are then removed in
     * place, so cards must be mutable.
     */
    final void removeDuplicatePackages(List<CardItemModel> cards, List<SortableEntry> apps) {
        if (cards == null) return;
        Set<String> cache = new HashSet<>(
                extractPackageNames(apps));
        List<CardItemModel> removed = new ArrayList<>();
        for (CardItemModel item : cards) {
            if (!cache.add(item.getRpkPackageName())) {
                removed.add(item);
            }
        }
        cards.removeAll(removed);
    }

    final List<String> extractPackageNames(List<SortableEntry> apps) {
        List<String> pkgs = new ArrayList<>();
        for (SortableEntry entry : apps) {
            pkgs.add(entry.getValue());
        }
        return pkgs;
    }

    final List<CardItemModel> buildCardItems(List<QuickGameBean> rpkList, List<SortableEntry> apps) {
        List<CardItemModel> list = new ArrayList<>();
        if (rpkList != null && apps != null) {
            // Beans and app entries are paired by index and the loop stops at the shorter list, so
            // 3 beans and 2 entries give 2 items; each timestamp is right only if rpkList keeps
            // the order of apps.
            for (int i = 0; i < rpkList.size() && i < apps.size(); i++) {
                QuickGameBean bean = rpkList.get(i);
                CardItemModel item = new CardItemModel();
                item.setType(1);
                item.setImage(bean.getIconUrl());
                item.setTitle(bean.getName());
                item.setRpkPackageName(bean.getPackageName());
                item.setRecentUpdateTime(apps.get(i).getTimestamp());
                list.add(item);
            }
        }
        return list;
    }

    // return true if has updated
    final boolean updateRecentTimes(List<CardItemModel> cards, List<SortableEntry> apps) {
        boolean hasUpdated = false;
        if (cards != null)
            for (SortableEntry entry : apps)
                for (CardItemModel item : cards) {
                    if (entry.getValue().equals(item.getRpkPackageName())
                            && entry.getTimestamp() > item.getRecentUpdateTime()) {
                        item.setRecentUpdateTime(entry.getTimestamp());
                        hasUpdated = true;
                    }
                }
        return hasUpdated;
    }

    public void loadCards(Map<String, Object> params, boolean isReload) {
        CardRequestManager.getInstance().requestCard(cardModel, params, isReload, callback);
    }

    public void reload() {
        // Reports through the callback given to the constructor; a merge that changes nothing ends
        // in onFailure rather than onSuccess.
        this.mergeHistory(callback);
    }

    public void mergeHistory(DataCallback<QuickCardModel> callback) {
        // runs in the background; the task synchronizes on lock
        ThreadUtils.runInBackground(new HistoryMergeTask(this, callback));
    }

    /**
     * Reports the recent list to this callback once, after merging the current usage history.
     */
    public void subscribe(DataCallback<QuickCardModel> callback) {
        mergeSimple(callback);
    }

    /**
     * Unlike mergeHistory, this variant publishes the cached list as a success even when nothing
     * changed.
     */
    public void mergeSimple(DataCallback<QuickCardModel> callback) {
        // runs in the background; the task synchronizes on lock
        ThreadUtils.runInBackground(new SimpleMergeTask(this, callback));
    }

    public void onCacheChanged(final CardCacheHandler handler, final Map<String, Object> params) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The higher content update time is read when the background task runs, not when
                // it is scheduled.
                handler.load(params, cardModel.getHigherContentUpdateTime());
            }
        });
    }

    private class RecentUpdateComparator implements Comparator {

        /**
         * Arguments are passed as rhs then lhs, so newer times sort first: 5, 9, 7 become 9, 7, 5.
         */
        public int compareRecent(CardItemModel lhs, CardItemModel rhs) {
            // compare recent times
            // desc
            return Long.compare(rhs.getRecentUpdateTime(), lhs.getRecentUpdateTime());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareRecent((CardItemModel) o1, (CardItemModel) o2);
        }
    }
}
