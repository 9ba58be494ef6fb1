/*
 * Dialog button listener that adds the reader's current book item to the local book list,
 * registers its cover in BookLogoCache, and then finishes the reader activity, whichever button
 * was pressed.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.BookReaderActivity;

public final class DeleteBookClickListener implements DialogInterface.OnClickListener {
	final BookReaderActivity activity;

	public DeleteBookClickListener(BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookItemMng.getInstance(activity.getApplicationContext())
				.addLocalBookItem(activity.bookItem);
		// The cover is registered only when the book has one.
		if (activity.bookItem.bookCover != null) {
			BookLogoCache.getInstance(activity.context).addLocalBookLogo(
					activity.bookItem.bookCover);
		}
		activity.finish();

	}

}
