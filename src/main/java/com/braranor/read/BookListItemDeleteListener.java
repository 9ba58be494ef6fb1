/*
 * Positive-button handler of the delete-book dialog. It deletes the stored book record, drops the
 * book from the manager's list at the saved position, then posts message 3 to the manager's
 * handler.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class BookListItemDeleteListener implements
        android.content.DialogInterface.OnClickListener {
    final BookListItemClickListener parent;
    final Book bookItem;
    final int index;

    BookListItemDeleteListener(BookListItemClickListener paramBookListItemClickListener,
                               Book paramBook, int paramInt) {
        parent = paramBookListItemClickListener;
        bookItem = paramBook;
        index = paramInt;
    }

    public final void onClick(DialogInterface paramDialogInterface,
                              int paramInt) {
        // The stored record goes first, by bookId; deleteBook then uses the index captured when
        // the row was tapped.
        BookItemMng.getInstance(parent.owner.mContext)
                .deleteBookItem(bookItem.bookId);
        parent.owner.deleteBook(index, bookItem);
        // Message 3 is posted last, after both removals are done.
        parent.owner.mHander.sendEmptyMessage(3);
    }
}
