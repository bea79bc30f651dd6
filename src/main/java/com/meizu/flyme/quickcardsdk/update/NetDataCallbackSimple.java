/*
 * Network callback for SimpleMergeTask's request for newly seen apps. It builds card items from
 * the returned games and merges them with the existing list, then sorts by recent time and reports
 * success. Network failures go on with code 2.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickGameBean;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;

import java.util.List;

class NetDataCallbackSimple implements INet<List<QuickGameBean>> {

    /**
     * Diff entries used for the request; each returned game takes the timestamp of the entry at
     * its index.
     */
    final List<SortableEntry> localItems;
    private final SimpleMergeTask task;

    NetDataCallbackSimple(SimpleMergeTask task, List<SortableEntry> localItems) {
        this.task = task;
        this.localItems = localItems;
    }

    @Override
    public void onPrepare() {
        task.callback.onPrepare();
    }

    public void onDataReceived(List<QuickGameBean> result) {
        List<CardItemModel> newCards = task.updater.buildCardItems(result, localItems);
        // Existing items are appended after the new ones, and the sort below decides their final
        // order and removes equal items.
        if (task.updater.cardItems != null) {
            newCards.addAll(task.updater.cardItems);
        }
        List<CardItemModel> ret = task.updater.sortByRecentUpdate(newCards);
        task.updater.cardItems = ret;
        task.updater.cardModel.setContent(ret);
        // The updater's cardModel is the instance passed to the callback, so its content reflects
        // this merge.
        task.callback.onSuccess(task.updater.cardModel);
    }

    @Override
    public void onSuccess(List<QuickGameBean> result) {
        onDataReceived(result);
    }

    @Override
    public void onFailure(String msg) {
        task.callback.onFailure(msg, 2);
    }
}
