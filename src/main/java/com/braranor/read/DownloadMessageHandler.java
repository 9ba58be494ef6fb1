/*
 * Turns download messages into UI feedback on the handler's thread. A non-empty msg.obj is taken
 * as a book id, and that book's name prefixes the toast text; a missing or empty name becomes "".
 * Codes 3, 10, 12, 13 and 38 call refreshListView directly, 9 and 11 post message 3 to mHander,
 * and other codes are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadMessageHandler extends Handler {
	final BookListManager manager;

	DownloadMessageHandler(BookListManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		String bookName = "";
		// msg.obj must be null or a String; any other type throws ClassCastException.
		String bookId = (String) msg.obj;
		if (bookId != null && bookId.length() > 0) {
			Book book = BookItemMng.getInstance(this.manager.mContext).getBookItem(bookId);
			if (book != null) {
				bookName = book.bookName;
			}

			if(bookName == null || bookName.length() <= 0) {
				bookName = "";
			}
		}

		String text;
		switch(msg.what) {
		case 3:
			this.manager.refreshListView((Integer)null);
			break;
		case 9:
			text = bookName + this.manager.mContext.getString(R.string.book_dl_succ);
			Toast.makeText(this.manager.mContext, text, Toast.LENGTH_LONG).show();
			this.manager.mHander.sendEmptyMessage(3);
			break;
		case 10:
			text = bookName + this.manager.mContext.getString(R.string.download_over_extracting);
			Toast.makeText(this.manager.mContext, text, Toast.LENGTH_LONG).show();
			this.manager.refreshListView(null);
			break;
		case 11:
			this.manager.mHander.sendEmptyMessage(3);
			break;
		case 12:
			text = bookName + this.manager.mContext.getString(R.string.book_dl_succ2);
			Toast.makeText(this.manager.mContext, text, Toast.LENGTH_LONG).show();
			this.manager.refreshListView(null);
			// Because showConfirmDialog sets bShowConfirm, later code 12 messages show only the
			// toast.
			if (this.manager.bShowConfirm == false) {
				this.manager.showConfirmDialog(bookId);
			}
			break;
		case 13:
			this.manager.refreshListView((Integer)null);
			break;
		case 38:
			Toast.makeText(this.manager.mContext, R.string.book_update_all_msg_done, Toast.LENGTH_LONG).show();
			this.manager.refreshListView(null);
			break;
		}
	}
}
