/*
 * Filters downloaded books by the activity's keyword. run clears bookItemList, adds each finished
 * book whose name or author contains the keyword, then sends message 3 to the activity's handler.
 * A null keyword does nothing, not even send the message.
 */
package com.braranor.read;

import com.braranor.read.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchTask implements Runnable {
	final SearchResultActivity activity;

	public SearchTask(SearchResultActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		if (activity.keyword != null) {
			BookItemMng bookItemMng = BookItemMng
					.getInstance(activity.getApplicationContext());
			ArrayList dlBooks = bookItemMng.getDownloadFinishedBooks();
			activity.bookItemList.clear();
			for (Iterator iterator = dlBooks.iterator(); iterator.hasNext();) {
				Book bookItem = (Book) iterator.next();
				String bn = bookItem.bookName;
				String ba = bookItem.bookAuthor;
				// This is a case-sensitive substring test. A book is skipped only when neither
				// field matches, so a book with a null name but a matching author is kept.
				if ((bn == null || !bn.contains(activity.keyword))
						&& (ba == null || !ba.contains(activity.keyword)))
					continue;
				activity.bookItemList.add(bookItem);
			}

			activity.mHander.sendEmptyMessage(3);
		}
	}
}
