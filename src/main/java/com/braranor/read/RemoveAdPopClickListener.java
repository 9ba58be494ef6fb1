/*
 * Dialog button listener that calls rmAdPop(true) on the reader activity for whichever button is
 * pressed, ignoring the button index.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.BookReaderActivity;

public final class RemoveAdPopClickListener implements DialogInterface.OnClickListener {
	final BookReaderActivity activity;

	public RemoveAdPopClickListener(BookReaderActivity bookreaderactivity) {
		activity = bookreaderactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.rmAdPop(true);
	}
}
