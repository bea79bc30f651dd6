/*
 * Publishes the outcome of a HistoryMergeTask that had no new apps to fetch. When some recent time
 * was raised, it re-sorts and stores the items and reports success. Otherwise it reports failure
 * code 0 with "no update data".
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;

import java.util.List;

class MergeResultCallback implements Runnable {

    final boolean hasUpdated;
    private final HistoryMergeTask task;

    MergeResultCallback(HistoryMergeTask task, boolean hasUpdated) {
        this.task = task;
        this.hasUpdated = hasUpdated;
    }

    @Override
    public void run() {
        // Without a change the list is not re-sorted, so the model keeps its previously published
        // content.
        if (hasUpdated) {
            List<CardItemModel> ret = task.updater.sortByRecentUpdate(task.updater.cardItems);
            task.updater.cardItems = ret;
            task.updater.cardModel.setContent(ret);
            task.callback.onSuccess(task.updater.cardModel);
        } else {
            task.callback.onFailure("no update data", 0);
        }
    }
}
