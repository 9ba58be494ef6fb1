/*
 * Handles a tap on a chapter row's read label. A book that is not on the shelf (no record or
 * status 5) and has a chapter index above 0 opens in the reader at once. Every other case goes to
 * the book's catalogue.
 */
package com.braranor.read;

import android.view.View;

final class ChapterReadClickListener implements View.OnClickListener {
	final ChapterListAdapter adapter;
	final Book bi;
	
	ChapterReadClickListener(ChapterListAdapter adapter, Book bi) {
		this.adapter = adapter;
		this.bi = bi;
	}

	@Override
	public final void onClick(View v) {
		BookItemMng bkStore = BookItemMng.getInstance(adapter.mContext);
		Book bookItemLocal = bkStore.getBookItem(bi.bookId);
		
		if ( ((bookItemLocal == null) || (bookItemLocal.bookStatus == 5))
				&& (bi.currentLastChapterIndex > 0)) {
			adapter.activity.readBook(bi.bookId);
		} else {
			adapter.activity.bookCatelogue(bi);
		}
	}
}
