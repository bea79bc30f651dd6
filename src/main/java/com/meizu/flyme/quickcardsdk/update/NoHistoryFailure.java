/*
 * Posted to the UI thread when HistoryMergeTask finds no installed-app entries, and reports
 * failure code 1 with "no history data".
 */
package com.meizu.flyme.quickcardsdk.update;

class NoHistoryFailure implements Runnable {

    private final HistoryMergeTask task;

    NoHistoryFailure(HistoryMergeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onFailure("no history data", 1);
    }

}
