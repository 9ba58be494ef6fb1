/*
 * Click handler for a chapter row that opens the chapter it was built with in the webkit reader,
 * through the adapter's activity.
 */
package com.braranor.read;

import android.view.View;

final class WebkitReaderClickListener implements View.OnClickListener {
	final ChapterOnlineAdapter adapter;
	final BookChapterItem chapterItem;
	
	WebkitReaderClickListener(ChapterOnlineAdapter adapter, BookChapterItem chapterItem) {
		this.adapter = adapter;
		this.chapterItem = chapterItem;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.startWebkitReader(chapterItem);
	}
}
