/*
 * Dialog button handler that opens the book rating through the reader activity. The pressed button
 * is not checked, so any button given this listener does the same.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.BookReaderActivity;

public final class RatingDialogClickListener implements DialogInterface.OnClickListener {

    final BookReaderActivity activity;

    public RatingDialogClickListener(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showBookRating();
    }
}
