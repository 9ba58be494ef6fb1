/*
 * Opens BookDetailActivity for a tapped user-list row and passes the row's bookId and bookName as
 * the extras "bi" and "bn". A missing list view, adapter or row item stops the tap with a log
 * line, and a row with a null id stops it silently.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookDetailActivity;

final class UserListItemClickListener implements AdapterView.OnItemClickListener {
    final BookListManager owner;

    UserListItemClickListener(BookListManager BookListManager) {
        owner = BookListManager;
    }

    public final void onItemClick(AdapterView paramAdapterView,
                                  View paramView, int paramInt, long paramLong) {
        BookListManager.log.debug("onItemClick,pos:" + paramInt);
        if (owner.listView == null) {
            BookListManager.log.debug("onItemClick,listView is null");
            return;
        }
        if (owner.userAdapter == null) {
            BookListManager.log.error("userAdapter is null");
            return;
        }
        // The tapped position is looked up through the manager's userAdapter, not through the
        // AdapterView passed in.
        UserItem localUserItem = owner.userAdapter.getUser(paramInt);
        if (localUserItem == null) {
            BookListManager.log.debug("onItemClick,la userItem is null");
            return;
        }
        // id is only tested for presence; the extras carry the book fields, not the id.
        if ((localUserItem != null) && (localUserItem.id != null)) {
            Intent localIntent = new Intent();
            localIntent.setClass(owner.mContext, BookDetailActivity.class);
            localIntent.putExtra("bi", localUserItem.bookId);
            localIntent.putExtra("bn", localUserItem.bookName);
            owner.mContext.startActivity(localIntent);
        }
    }
}
