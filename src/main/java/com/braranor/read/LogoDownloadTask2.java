/*
 * Queues a cover download for a book. The url is the server base url plus the chapter download
 * path for logoName, and the file is saved to the chapter save uri, with the cover callback
 * registered. A negative download id, or any exception while queuing, marks the book isUpdated 4,
 * saves it, and sends empty message 3 to the service handler.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public final class LogoDownloadTask2 implements Runnable {
	
	private String bookId;
	private String logoName;
	private DlService service;
    
	public LogoDownloadTask2(DlService service, String bookId, String logoName) {
		super();
		this.service = service;
		this.bookId = bookId;
		this.logoName = logoName;
	}



	@Override
	public final void run() {
		String baseUrl = UrlBuilder.getServerBaseUrl(service.getApplicationContext());
        String coverUrl = baseUrl
                + UrlBuilder.getDownloadChapterUrl(bookId, logoName);
        String saveUri = UrlBuilder.getChapterSaveUri(bookId, logoName);
		try {
		    // registerCallback returns the mode value that addDownload takes, so it must be called
		    // first.
		    int mode = DlService.getBkService(service).registerCallback(DlService.getCoverCallback(service));
		
            int id = DlService.getBkService(service).addDownload(coverUrl, saveUri, false, false, mode, null);
            
            // A negative id means the service did not queue the download.
            if (id < 0) {
                // unexpected
                DlService.getLogger().fatal("Failed to download logo task, bookId: " + bookId);
                
                Book book = BookItemMng.getInstance(service).getBookItem(bookId);
                book.isUpdated = 4;
                BookItemMng.getInstance(service).updateBookItem(book);
                
                if (DlService.getHandler(service) != null) {
        			DlService.getHandler(service).sendEmptyMessage(3);
        		}
            }
		} catch (Exception e) {
            e.printStackTrace();
            Book book = BookItemMng.getInstance(service).getBookItem(bookId);
            book.isUpdated = 4;
            BookItemMng.getInstance(service).updateBookItem(book);
            if (DlService.getHandler(service) != null) {
            	DlService.getHandler(service).sendEmptyMessage(3);
            }
		}
	}
}
