/*
 * Network callback for HistoryMergeTask's request for newly seen apps. It turns the returned games
 * into card items and merges them with the existing ones. It then stores the sorted result on the
 * updater and model and reports success, while failures go on with code 2.
 */
package com.meizu.flyme.quickcardsdk.update;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickGameBean;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;

import java.util.List;

class NetDataCallback implements INet<List<QuickGameBean>> {

    /**
     * Entries whose package names were requested; their order supplies the timestamps for the
     * returned games by index.
     */
    final List<SortableEntry> localItems;
    private final HistoryMergeTask task;

    NetDataCallback(HistoryMergeTask task, List<SortableEntry> localItems) {
        this.task = task;
        this.localItems = localItems;
    }

    @Override
    public void onPrepare() {
        task.callback.onPrepare();
    }

    @Override
    public void onSuccess(List<QuickGameBean> result) {
        onDataReceived(result);
    }

    @Override
    public void onFailure(String msg) {
        task.callback.onFailure(msg, 2);
    }

    public void onDataReceived(List<QuickGameBean> result) {
        // A null result yields no new cards, and the existing items are then re-published
        // unchanged apart from sorting.
        List<CardItemModel> newCards = task.updater.buildCardItems(result, localItems);
        if (task.updater.cardItems != null) {
            newCards.addAll(task.updater.cardItems);
        }
        // Sorting also drops equal items, so the existing list and the new cards collapse into one
        // descending-by-time list.
        List<CardItemModel> ret = task.updater.sortByRecentUpdate(newCards);
        task.updater.cardItems = ret;
        task.updater.cardModel.setContent(ret);
        task.callback.onSuccess(task.updater.cardModel);
    }
}
