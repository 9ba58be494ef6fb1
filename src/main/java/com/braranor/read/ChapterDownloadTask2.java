/*
 * Unpacks a book's downloaded zip into the book folder, then calls the service's startZipDownload
 * for the book. It also clears the book's cache, and fetches the cover through the progress
 * callback when the book item names one.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public final class ChapterDownloadTask2 implements Runnable {

	private String bookId;
	private DlService service;

	public ChapterDownloadTask2(DlService service, String bookId) {
		super();
		this.service = service;
		this.bookId = bookId;
	}

	@Override
	public final void run() {
		final String zipBookFilePath = UrlBuilder.getZipBookFilePath(bookId);
		final String unzippedBookFileFolder = UrlBuilder
				.getBookFilePath(bookId);

		Book book = BookItemMng.getInstance(service.getApplicationContext()).getBookItem(bookId);

		// An unzip failure is only printed; the zip step, cache clearing and cover fetch still
		// run.
		try {
			ZipUtil.unzip(zipBookFilePath, unzippedBookFileFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DlService.startZipDownload(service, bookId);
		
		DlService.deleteCache(bookId);

		// The book is read before unzipping, so a missing item just skips the cover fetch.
		if (book != null && book.bookCover != null) {
			service.downloadCoverIfMissing(bookId, book.bookCover,
					DlService.getProgressCallback(service));
		}
	}
}
