/*
 * Handler that refreshes the BookListManager's list view when it gets message 3 and ignores every
 * other message.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

final class ListRefreshHandler extends Handler {
    final BookListManager owner;

    ListRefreshHandler(BookListManager BookListManager) {
        owner = BookListManager;
    }

    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                break;
            case 3:
                // Runs on the handler's looper thread, so other threads can post 3 instead of
                // touching the view.
                owner.refreshListView(null);
                break;
        }
    }
}
