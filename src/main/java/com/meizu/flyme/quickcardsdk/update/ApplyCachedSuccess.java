/*
 * Runs on the UI thread after SimpleMergeTask finds no new apps to fetch. It re-sorts and
 * de-duplicates the existing card items, stores them back into the updater and the card model, and
 * reports success.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;

import java.util.List;

class ApplyCachedSuccess implements Runnable {
    private final SimpleMergeTask task;

    ApplyCachedSuccess(SimpleMergeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        List<CardItemModel> ret = task.updater.sortByRecentUpdate(task.updater.cardItems);
        task.updater.cardItems = ret;
        task.updater.cardModel.setContent(ret);
        task.callback.onSuccess(task.updater.cardModel);
    }
}
