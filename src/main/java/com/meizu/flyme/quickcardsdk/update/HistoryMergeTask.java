/*
 * Background merge that brings the recent-use card list up to date with the installed-app
 * snapshot. Under the updater's lock it compares the new snapshot with the previous one. It raises
 * times for kept apps, drops cards of removed apps and stores the new snapshot. Only newly seen
 * apps are then requested from the network through NetDataCallback. With nothing new to fetch,
 * MergeResultCallback reports success only if some time was raised. An empty snapshot ends in
 * NoHistoryFailure.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.utils.ThreadUtils;
import com.meizu.flyme.quickcardsdk.utils.sort.InstalledAppsCache;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;

import java.util.ArrayList;
import java.util.List;

class HistoryMergeTask implements Runnable {
    final DataCallback<QuickCardModel> callback;
    final CardListUpdater updater;

    HistoryMergeTask(CardListUpdater updater, DataCallback<QuickCardModel> callback) {
        this.updater = updater;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (updater.lock) {
            List<SortableEntry> newApps = InstalledAppsCache.getEntries();
            if (newApps == null || newApps.size() == 0) {
                ThreadUtils.runOnUiThread(new NoHistoryFailure(this));
                return;
            }
            boolean hasUpdated = false;
            List<SortableEntry> diff;
            // A first run, or one with no published items, has nothing to diff against, so every
            // installed entry counts as new.
            if (updater.installedApps == null || updater.installedApps.size() == 0
                    || updater.cardItems == null) {
                diff = newApps;

            } else {
                // exist changed, update list
                List<SortableEntry> intersection = new ArrayList<>(newApps);
                // With old [A, B] and new [B, C], the intersection is [B], the removed list [A]
                // and the diff [C]; matching relies on SortableEntry equality.
                intersection.retainAll(updater.installedApps);
                // Only raised timestamps set hasUpdated, so a merge that only removes apps still
                // takes the "no update data" path when the diff is empty.
                hasUpdated = updater.updateRecentTimes(updater.cardItems, intersection);

                // process removed apps
                List<SortableEntry> removedApps = new ArrayList<>(updater.installedApps);
                removedApps.removeAll(intersection);
                updater.removeDuplicatePackages(updater.cardItems, removedApps);

                diff = new ArrayList<>(newApps);
                diff.removeAll(intersection);
            }
            // The snapshot is stored before any network reply, so a failed request does not cause
            // those apps to be treated as new again next time.
            updater.installedApps = newApps;

            // fetch new data
            if (diff != null && diff.size() != 0) {
                CardRequestManager.getInstance().requestGames(
                        updater.extractPackageNames(diff),
                        new NetDataCallback(this, diff)
                );
            } else {
                ThreadUtils.runOnUiThread(new MergeResultCallback(this, hasUpdated));
            }
        }
    }


}
