/*
 * Unpacks a downloaded serial zip into the book folder and clears the book's cache. It then
 * replaces the stored chapter list with the unpacked one, marks the book up to date (isUpdated 0,
 * empty updateIndex), and sends empty message 3. If unzipping fails it marks isUpdated 4,
 * notifies, clears the cache and stops.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public final class SerialZipTask implements Runnable {

	private DlService service;
	private String bookId;
    
	public SerialZipTask(DlService service, String bookId) {
		super();
		this.service = service;
		this.bookId = bookId;
	}



	@Override
	public final void run() {
    	final String zipBookFilePath = UrlBuilder.getZipBookFilePath(bookId);
    	final String unzippedBookFileFolder = UrlBuilder
                .getBookFilePath(bookId);
    	
		try {
			ZipUtil.unzip(zipBookFilePath, unzippedBookFileFolder);
		} catch (Exception e) {
			e.printStackTrace();
			Book book = BookItemMng.getInstance(service).getBookItem(bookId);
			if (book != null) {
				book.isUpdated = 4;
				BookItemMng.getInstance(service).updateBookItem(book);
			}
    		if (DlService.getHandler(service) != null) {
    			DlService.getHandler(service).sendEmptyMessage(3);
    		}
    		// The cache is cleared on both the failure and the success path.
    		DlService.deleteCache(bookId);
			return;
		}
		
		
		DlService.deleteCache(bookId);
		
		Book book = BookItemMng.getInstance(service).getBookItem(bookId);
		if (book == null) {
			// A missing book stops the task before any chapters are stored, and no message is
			// sent.
			return;
		}
		// the zip's chapter list names the new chapters: the reader lists and reaches them
		ChapterListResult result = BookListConfig.loadChapterList(bookId);
		// An empty or null list keeps the stored chapters and chapterCount as they were, but the
		// book is still marked up to date below.
		if (result.chapters != null && result.chapters.size() > 0) {
			BookDataStore.deleteBookChapters(service.getContentResolver(), bookId);
			BookDataStore.insertChapterItems(service.getContentResolver(), result.chapters, bookId);
			book.chapterCount = result.chapters.size();
		}
		book.isUpdated = 0;
		// Clearing updateIndex leaves no pending update for the book.
		book.updateIndex = "";
		BookItemMng.getInstance(service).updateBookItem(book);
		if (DlService.getHandler(service) != null) {
			DlService.getHandler(service).sendEmptyMessage(3);
		}
	}

}
