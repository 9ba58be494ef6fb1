package com.braranor.read;

import android.content.Context;

import java.util.ArrayList;

/**
 * action_check_book_serial_update: asks which shelf books have new chapters and caches the reply
 * (a book list) as olp/serrial_update_list.xml; parse marks those books as updated.
 */
public final class BookSerialUpdateTask extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();

	private String bookTimeList = null;

	public BookSerialUpdateTask(Context context, RequestInfo requestTag, String bookTimeList) {
		super(context, requestTag);
		this.bookTimeList = bookTimeList;
	}

	@Override
	public void doWork() {
		final String url = UrlBuilder.getBookUpdateListUrl(bookTimeList);
		if (url == null) {
			setError(-1, "no books");
			return;
		}
		final AbstractHttpHandler2 callback = new AbstractHttpHandler2() {
			@Override
			protected void onComplete() {
				if (!checkResponse(this) && !saveBytes(responseBody)) {
					setError(-6, context.getString(R.string.ume_cmm_undefined_error) + " save");
				}
			}
		};
		callback.setAutoFollow(false);
		taskListener.doRequest("", UrlBuilder.getServerBaseUrl(context) + url, null, null, callback, false, getTag());
	}

	private boolean saveBytes(byte[] responseBody) {
		String path = UrlBuilder.getOlpPath();
		final BlockCache fileCache = new BlockCache();
		if (responseBody == null || !fileCache.open(path, true, System.currentTimeMillis() - 1000L * 3600 * 24 * 100)) {
			log.fatal("error to open " + path);
			return false;
		}
		return fileCache.put3(UrlBuilder.getSerialUpdateListFileName(), responseBody, 0);
	}

	/**
	 * Marks each listed shelf book as having new chapters (isUpdated 1) and returns the list. The
	 * update of a book fetches from its last chapter on the device (maxDownloadedChapterIndex) up
	 * to the server's last chapter: notDownloadedCount chapters. The served last chapter's name and
	 * update time, which the shelf row shows, are taken too.
	 */
	public static ArrayList parse(byte[] data, String bookListType, Context context) {
		ArrayList books = BookListConfig.parseBookList(data, bookListType);
		if (books != null) {
			BookItemMng mng = BookItemMng.getInstance(context);
			for (int i = 0; i < books.size(); i++) {
				Book served = (Book) books.get(i);
				Book book = mng.getBookItem(served.bookId);
				if (book != null) {
					book.isUpdated = 1;
					book.maxDownloadedChapterIndex = Math.max(book.chapterCount, book.currentLastChapterIndex);
					book.notDownloadedCount = served.currentLastChapterIndex - book.maxDownloadedChapterIndex + 1;
					book.sourceLastChapterName = served.sourceLastChapterName;
					book.sourceUpdateTime = served.sourceUpdateTime;
					mng.updateBookItem(book);
				}
			}
		}
		return books;
	}

	@Override
	protected void release() {
		if (!this.isFinished()) {
			super.release();
		}
	}
}
