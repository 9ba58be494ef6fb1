/*
 * Loads the next page of the book list. It bumps the activity's page index, then asks the helper
 * for that page using the activity's current keyword, category ids, time range, order and page
 * size.
 */
package com.braranor.read;

import com.braranor.fun.activity.MainActivity;

public final class LoadMoreTask implements Runnable {

    private MainActivity activity;

    public LoadMoreTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.getLogger().infoIfEnabled("on click load more button,currentPageIndex:" + MainActivity.getCurrentPageIndex(this.activity) + ",maxPageIndex:" + MainActivity.getMaxPageIndex(this.activity));

        MainActivity.increasePageIndex(this.activity);

        // Reaching or passing maxPageIndex is only logged, and the request below is still sent.
        // For example, with current 4 and max 5, the bump to 5 logs the end and page 5 is still
        // fetched.
        if (MainActivity.getCurrentPageIndex(this.activity) >= MainActivity.getMaxPageIndex(this.activity)) {
            MainActivity.getLogger().infoIfEnabled("to the end of page list, currentPageIndex:" + MainActivity.getCurrentPageIndex(this.activity) + ",maxPageIndex:" + MainActivity.getMaxPageIndex(this.activity));
        }

        this.activity.helper.getBookList(MainActivity.getKeyword(this.activity),
            MainActivity.getCatIds(this.activity),
            MainActivity.getTimeRange(this.activity),
            MainActivity.getFunOrder(this.activity),
            MainActivity.getCurrentPageIndex(this.activity),
            MainActivity.getPageSize(this.activity));
    }
}
