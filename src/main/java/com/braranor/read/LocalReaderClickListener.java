/*
 * Click handler for a chapter row that opens the chapter it was built with in the local reader,
 * through the adapter's activity.
 */
package com.braranor.read;

import android.view.View;

final class LocalReaderClickListener implements View.OnClickListener {
	final ChapterOnlineAdapter adapter;
	final BookChapterItem chapterItem;
	
	LocalReaderClickListener(ChapterOnlineAdapter adapter, BookChapterItem chapterItem) {
		this.adapter = adapter;
		this.chapterItem = chapterItem;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.startLocalReader(chapterItem);
	}
}
