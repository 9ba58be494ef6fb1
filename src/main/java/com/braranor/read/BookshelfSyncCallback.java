/*
 * Merges the user's server-side bookshelf into the local store once BookshelfSyncTask's request
 * completes. Each parsed Book gets status 5 and is looked up by bookId in BookItemMng. Unknown
 * books are added. Known books are either replaced by the server copy with the local status kept
 * (recover mode), or kept as local records with the server's reading position copied in.
 */
package com.braranor.read;

import java.util.ArrayList;

final class BookshelfSyncCallback extends AbstractHttpHandler2 {

	private BookshelfSyncTask owner;
	BookshelfSyncCallback(BookshelfSyncTask task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		// A true result means the task was cancelled, and then nothing is touched, not even on an
		// empty body.
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				//parse the data to bookshelf
				ArrayList<Book> bookList = BookListConfig.parseBookList(responseBody, null);
				// A null or empty list only logs; no error is set and local books stay as they
				// are.
				if (null != bookList && bookList.size() >0) {
					BookshelfSyncTask.log.debug("get " + bookList.size() + " books from server");
					BookItemMng bookshelfStore = BookItemMng.getInstance(owner.context);
					for (Book bookItem: bookList) {
						// mark as online
						bookItem.bookStatus = 5;
						// Matching is by bookId alone, so a server book whose id is not found is
						// treated as new.
						Book localBookItem = bookshelfStore.getBookItem(bookItem.bookId);
						if (null == localBookItem) {
							//direct add the book as online
							BookshelfSyncTask.log.debug("not find local book:" + bookItem.bookId + ",add it and set status online");
							bookshelfStore.addLocalBookItem(bookItem);
						} else {
							if (owner.recoverMode) {
								BookshelfSyncTask.log.debug("find local book:" + bookItem.bookId + ",m_isRecoverMode:" + owner.recoverMode + ",recover it");
								// In recover mode the server record wins except for bookStatus,
								// which is copied back from the local item and overrides the 5 set
								// above.
								bookItem.bookStatus = localBookItem.bookStatus;
								bookshelfStore.updateBookItem(bookItem);
							} else {
								//take over the reading progress from the server
								BookshelfSyncTask.log.debug("find local book:" + bookItem.bookId + ",m_isRecoverMode:" + owner.recoverMode + ",save some para," + localBookItem.bookStatus);
								localBookItem.readAt = bookItem.readAt;
								// A readChapter of 0 or less leaves the local chapter and order
								// status alone. For example, server 0 with local 12 keeps 12,
								// while readAt is still copied.
								if (bookItem.readChapter > 0) {
									localBookItem.readChapter = bookItem.readChapter;
									localBookItem.bookOrderStatus = bookItem.bookOrderStatus;
								}
								bookshelfStore.updateBookItem(localBookItem);
							}
						}
					}
				} else {
					BookshelfSyncTask.log.debug("no user book from server");
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
