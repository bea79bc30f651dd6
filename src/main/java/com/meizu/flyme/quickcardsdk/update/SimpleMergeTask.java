/*
 * Background merge like HistoryMergeTask, except that an empty diff always ends in success with
 * the cached list re-sorted by ApplyCachedSuccess. Under the updater's lock it diffs the new
 * installed-app snapshot against the last one. It updates kept apps' times and drops cards of
 * removed apps, then stores the new snapshot. Only new entries are fetched, through
 * NetDataCallbackSimple. An empty snapshot reports NoHistoryFailureSimple.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.utils.ThreadUtils;
import com.meizu.flyme.quickcardsdk.utils.sort.InstalledAppsCache;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;

import java.util.ArrayList;
import java.util.List;

class SimpleMergeTask implements Runnable {
    final DataCallback<QuickCardModel> callback;
    final CardListUpdater updater;

    SimpleMergeTask(CardListUpdater updater, DataCallback<QuickCardModel> callback) {
        this.updater = updater;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (updater.lock) {
            List<SortableEntry> newApps = InstalledAppsCache.getEntries();
            if (newApps == null || newApps.size() == 0) {
                ThreadUtils.runOnUiThread(new NoHistoryFailureSimple(this));
                return;
            }
            List<SortableEntry> diff;
            if (updater.installedApps == null || updater.installedApps.size() == 0
                    || updater.cardItems == null) {
                diff = newApps;

            } else {
                // exist changed, update list
                List<SortableEntry> intersection = new ArrayList<>(newApps);
                intersection.retainAll(updater.installedApps);
                // The changed flag is ignored here because this path reports success whether or
                // not a time changed.
                updater.updateRecentTimes(updater.cardItems, intersection);

                // process removed apps
                List<SortableEntry> removedApps = new ArrayList<>(updater.installedApps);
                removedApps.removeAll(intersection);
                // Passing the removed entries as the seed drops every card whose app left the
                // snapshot, along with repeated packages among the cards.
                updater.removeDuplicatePackages(updater.cardItems, removedApps);

                diff = new ArrayList<>(newApps);
                diff.removeAll(intersection);
            }
            // Saved before the network reply arrives, so the next merge diffs against this
            // snapshot even if the request fails.
            updater.installedApps = newApps;

            // fetch new data
            if (diff != null && diff.size() != 0) {
                CardRequestManager.getInstance().requestGames(
                        updater.extractPackageNames(diff),
                        new NetDataCallbackSimple(this, diff)
                );
            } else {
                // With nothing new, the existing items are re-sorted and published as a success on
                // the UI thread.
                ThreadUtils.runOnUiThread(new ApplyCachedSuccess(this));
            }
        }
    }


}
