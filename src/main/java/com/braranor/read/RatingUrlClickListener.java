/*
 * Dialog button handler that opens the rating URL given at construction with an ACTION_VIEW
 * intent, so the system picks an app that handles that URI. The pressed button is not checked.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.braranor.read.activity.BookReaderActivity;

public final class RatingUrlClickListener implements DialogInterface.OnClickListener {

    final BookReaderActivity activity;
    final String ratingUrl;

    public RatingUrlClickListener(BookReaderActivity activity, String ratingUrl) {
        this.activity = activity;
        this.ratingUrl = ratingUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(this.ratingUrl);
        Intent gotoIntent = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(gotoIntent);
    }
}
