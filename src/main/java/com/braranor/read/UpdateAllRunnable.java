/*
 * Runs on the background thread started by downloadAllSerialUpdateBook. It starts an update for
 * each book in turn through DlService, marks and saves each book, waits between books, and finally
 * posts message 38 to mHander. Without a service it only logs: no book is marked and no message is
 * sent.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

import java.util.ArrayList;
import java.util.Iterator;

final class UpdateAllRunnable implements Runnable {
	private final BookListManager manager;
	private final ArrayList bookList;

	UpdateAllRunnable(BookListManager manager, ArrayList bookList) {
		this.manager = manager;
		this.bookList = bookList;
	}

	@Override
	public final void run() {
		DlService service = DlService.getInstance();
		if(service == null) {
			BookListManager.log.error("downloadAllSerialUpdateBook,but DownloadService instance is null");
		} else {
			BookItemMng store = BookItemMng.getInstance(this.manager.mContext);
			service.setListener(this.manager.Booklistener);
			Iterator it = this.bookList.iterator();

			while(it.hasNext()) {
				Book book = (Book)it.next();
				BookListManager.log.trace("dl " + book.bookName + ",status:" + book.bookStatus + ",isUpdate:" + book.isUpdated);
				// A book with a downloaded chapter index above 0 and missing chapters gets
				// isUpdated 3 and a download starting from that index. For example, max 12 with 3
				// missing uses downloadBookSerialZip from "12", and max 12 with 1 missing uses
				// downloadBook. Every other book gets isUpdated 4.
				if(book.maxDownloadedChapterIndex > 0 && book.notDownloadedCount > 0) {
					if(book.notDownloadedCount > 1) {
						book.isUpdated = 3;
						service.downloadBookSerialZip(book.bookId, String.valueOf(book.maxDownloadedChapterIndex), this.manager.mHander);
					} else {
						book.isUpdated = 3;
						service.downloadBook(book.bookId, String.valueOf(book.maxDownloadedChapterIndex), this.manager.mHander);
					}
				} else {
					BookListManager.log.fatal(book.bookName + "," + book.maxDownloadedChapterIndex + "," + book.notDownloadedCount);
					book.isUpdated = 4;
				}

				// Each book is saved whichever branch ran, so its isUpdated mark is stored.
				store.updateBookItem(book);

				try {
					Thread.sleep(1000L);
					int tryCount = 0;

					// wait a while for pending updates before starting the next book
					while(store.countPendingBooks() > 0 && tryCount < 5) {
						tryCount++;
						BookListManager.log.trace("some books are still in updating status,tryCnt:" + tryCount);
						Thread.sleep(5000L);
					}
				} catch (InterruptedException e) {
					BookListManager.log.fatal("exception to sleep:" + e.getMessage());
				}
			}

			this.manager.mHander.sendEmptyMessage(38);
		}

	}
}
