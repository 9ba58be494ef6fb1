/*
 * Dialog button listener that finishes the book reader activity for any button, since the button
 * index is never checked.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.BookReaderActivity;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final BookReaderActivity activity;

	public FinishActivityClickListener(BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
