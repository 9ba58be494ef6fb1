/*
 * Runnable that queues a whole-book download with the bound download service and records the
 * result on the book item. It looks the book up locally, or fetches the online item and copies it
 * into local storage. It then registers the status callback to get a mode and queues the download.
 * On failure it reports -111 to the listener or the main handler. On success it marks the book as
 * downloading, stores the task id in the service's taskMap, and flags the service as downloading.
 */
package com.braranor.read;

import android.os.Message;

import com.braranor.read.service.DlService;

public final class BookDownloadTask implements Runnable {

	private String bookId;
	private Boolean isLocal;
	private DlService service;
    
	public BookDownloadTask(DlService service, String bookId, Boolean isLocal) {
		super();
		this.service = service;
		this.bookId = bookId;
		this.isLocal = isLocal;
	}



	@Override
	public final void run() {
        String url = UrlBuilder.getClientBaseUrl(service
                .getApplicationContext())
                + UrlBuilder.getDownloadBookUrl(bookId);
        final String saveUri = UrlBuilder.getBookSaveUri(bookId);
        
        Book book = null;
        // Online items are added locally first, so that DownloadProgressCallback3, which looks
        // books up with getBookItem, can find this book when its callbacks arrive.
        if (isLocal) {
        	book = BookItemMng.getInstance(service.getApplicationContext()).getBookItem(bookId);
        } else {
        	book = BookItemMng.getInstance(service.getApplicationContext()).getOnlineBookItem(bookId);
        	if(book != null){
        		BookItemMng.getInstance(service.getApplicationContext())
        			.addLocalBookItem(book);
        	}
        }
        
        if (book == null) {
        	  DlService.getLogger().fatal("no book item found for bookId:" + bookId + ",isLocal:" + isLocal);
		}
        
        
        else {
        	// -111 is the failure id, and the catch resets it. An exception from registering or
        	// queuing is therefore handled like a negative task id from addDownload.
        	int taskId = -111;
    		try {
    		    int mode = DlService.getBkService(service).registerCallback(DlService.getStatusCallback(service));
    		
                taskId = DlService.getBkService(service).addDownload(url, saveUri, true, true, mode, null);
    		} catch (Exception e) {
    		    e.printStackTrace();
    		    taskId = -111;
    		}
    		
            if (taskId < 0) {
                // unexpected
                DlService.getLogger().fatal("Failed to download book task");
                
                
                // The listener is used only while the book list is not destroyed. Otherwise a
                // message with what 9 and the book name goes to the service's main handler.
                if (DlService.getListener(service) != null && !BookListManager.isDestroy) {
            		DlService.getListener(service).notifyError(-111, bookId, null);
            	} else{
            		if(service.mainHandler != null){
						Message msg = new Message();
						msg.what = 9;
						msg.obj = book.bookName;
						service.mainHandler.sendMessage(msg);
					}
            	}
                
                book.bookStatus = 0;
            } else {
	            if (DlService.getListener(service) != null && !BookListManager.isDestroy) {
	            	DlService.getListener(service).notifyUpdate(taskId, bookId);
	            }
				// Status 1 marks the book as downloading. downloadLastTime holds epoch
				// milliseconds as a decimal string.
				book.bookStatus = 1;
	            book.downloadLastTime = String.valueOf(System.currentTimeMillis());
				BookItemMng.getInstance(service.getApplicationContext())
						.updateBookItem(book);
	                
	            // DownloadProgressCallback3 reads this task-id-to-book-id entry to match later
	            // progress and completion events to the book, and removes it when the download
	            // ends.
	            service.taskMap.put(Integer.valueOf(taskId), bookId);
	            
	            DlService.setDownloading(service, Boolean.valueOf(true));
            }
        }
	}
}
