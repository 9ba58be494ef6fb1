/*
 * Handles a tap on a chapter row's download label. It looks up the book in the local BookItemMng
 * store and picks an action from that stored status.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.BookDetailActivity;

final class ChapterDownloadClickListener implements View.OnClickListener {
	final ChapterListAdapter adapter;
	final Book bi;
	
	ChapterDownloadClickListener(ChapterListAdapter adapter, Book bi) {
		this.adapter = adapter;
		this.bi = bi;
	}

	@Override
	public final void onClick(View v) {
		BookDetailActivity.log.trace("onclick tvDl,"+ bi.sourceName+","+bi.bookId);
		BookItemMng bkStore = BookItemMng.getInstance(adapter.mContext);
		Book bookItemLocal = bkStore.getBookItem(bi.bookId);
		
		// A missing record or status 5 counts as not on the shelf. Such a book is downloaded only
		// when currentLastChapterIndex is above 0, and otherwise the tap does nothing. This
		// matches the lock label that ChapterListAdapter shows.
		if ((bookItemLocal == null) || (bookItemLocal.bookStatus == 5)) {
			if (bi.currentLastChapterIndex > 0) {
				// dl it
				adapter.activity.downloadBook(bi.bookId, bi.bookCover);
			}
		} else {
			// 书架上已有此书, 下载完成则阅读
			if (bookItemLocal.bookStatus == 4) {
				// Status 4 opens the reader. Any other stored status shows a toast and does not
				// start a second download.
				adapter.activity.readBook(bi.bookId);
			} else {
				Toast.makeText(adapter.activity.getApplicationContext(),
						R.string.downloading_1_msg,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
