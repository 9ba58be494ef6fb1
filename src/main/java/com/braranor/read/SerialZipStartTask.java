/*
 * Queues the download of a serial zip that holds a book's chapters from beginChapterId on. It uses
 * the client base url and saves to the book save uri, with the batch callback registered to handle
 * the result. A negative id, or any exception, marks the book isUpdated 4, saves it and sends
 * empty message 3 to the handler.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public final class SerialZipStartTask implements Runnable {

	private String bookId;
	private String beginChapterId;
	private DlService service;
	    
	public SerialZipStartTask(DlService service, String bookId,
			String beginChapterId) {
		super();
		this.service = service;
		this.bookId = bookId;
		this.beginChapterId = beginChapterId;
	}



	@Override
	public final void run() {
    	String url = UrlBuilder.getClientBaseUrl(service
                .getApplicationContext())
                + UrlBuilder.getDownloadSerialZipUrl(bookId, beginChapterId);
        
    	final String saveUri = UrlBuilder.getBookSaveUri(bookId);
        
		try {
		    // registerCallback supplies the mode value that addDownload takes, so the order
		    // matters.
		    int mode = DlService.getBkService(service).registerCallback(DlService.getBatchCallback(service));
		
            int id = DlService.getBkService(service).addDownload(url, saveUri, false, true, mode, null);
            
            // A negative id means the service did not queue the download.
            if (id < 0) {
                // unexpected
                DlService.getLogger().fatal("Failed to download serial zip task, bookId: " + bookId + ", beginChapterId: " + beginChapterId);
                
                Book book = BookItemMng.getInstance(service).getBookItem(bookId);
                book.isUpdated = 4;
                BookItemMng.getInstance(service).updateBookItem(book);
                if (DlService.getHandler(service) != null) {
                	DlService.getHandler(service).sendEmptyMessage(3);
    			}
            }
		} catch (Exception e) {
            // The catch repeats the failure handling, so an error while registering or queuing
            // ends like a rejected download.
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
