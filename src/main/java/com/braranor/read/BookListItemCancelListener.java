/*
 * Negative-button handler for the delete-book dialog built by BookListItemClickListener; its click
 * leaves the book and the list untouched.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class BookListItemCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final BookListItemClickListener parent;

    BookListItemCancelListener(BookListItemClickListener paramBookListItemClickListener) {
        parent = paramBookListItemClickListener;
    }

    /**
     * The empty body makes Cancel only close the dialog.
     */
    public final void onClick(DialogInterface paramDialogInterface,
                              int paramInt) {
    }
}
