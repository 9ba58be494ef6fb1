/*
 * Responds to a tap on a book row by asking the user to confirm deleting that book. It acts only
 * when the owning BookListManager shows list type 103 through a BookListAdapter2. The dialog's OK
 * button goes to BookListItemDeleteListener, which gets the book and its row position, and Cancel
 * goes to BookListItemCancelListener.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

final class BookListItemClickListener implements AdapterView.OnItemClickListener {
    final BookListManager owner;

    BookListItemClickListener(BookListManager BookListManager) {
        owner = BookListManager;
    }

    public final void onItemClick(AdapterView paramAdapterView,
                                  View paramView, int paramInt, long paramLong) {
        // Any other list type, or a missing list view, makes the tap do nothing.
        if (owner.listViewType != 103 || owner.listView == null) {
            return;
        }
        ListAdapter localListAdapter = owner.listView.getAdapter();
        if (localListAdapter == null) {
            return;
        }
        // The cast below needs getBook, so the tap is ignored for any other adapter type.
        if (!(localListAdapter instanceof BookListAdapter2)) {
            return;
        }
        BookListAdapter2 localBookListAdapter2 = (BookListAdapter2) localListAdapter;
        // paramInt is also handed to the delete listener, so the same row position is removed
        // after confirmation.
        Book localBook = (Book) localBookListAdapter2.getBook(paramInt);
        if (localBook == null) {
            return;
        }
        new AlertDialog.Builder(owner.mContext)
                .setTitle(R.string.delete_book)
                .setMessage(owner.mContext.getString(R.string.delete_book_info2))
                .setPositiveButton(
                        R.string.ok,
                        new BookListItemDeleteListener(this, localBook,
                                paramInt)).setNegativeButton(R.string.cancel,
                        new BookListItemCancelListener(this)).show();
    }
}
