/*
 * Tracks whole-book downloads started by BookDownloadTask, using taskMap to map the service's task
 * id back to a book. Progress events save the downloaded and total sizes to the book and report
 * progress to the listener. Two limits keep database writes low: each write must add at least 1%
 * of progress, and unfinished writes are 500 ms apart. On error, either action marks the book
 * failed (status 2) and drops the task. On mt_download success the book is marked complete (status
 * 3), the state change is reported, and the cover is downloaded.
 */
package com.braranor.read;

import android.os.Bundle;
import android.os.Message;

import com.braranor.read.service.DlService;

import java.util.Date;

public final class DownloadProgressCallback3 extends BkServiceCallbackStub2{ 
	/**
	 * Time of the last saved progress update, in epoch milliseconds, shared by all tasks this
	 * callback serves.
	 */
	private long lastNotifyTime = 0;
	private DlService service;
	public DownloadProgressCallback3(DlService service) {
		super();
		this.service = service;
	}

    @Override
    public final void callback(Bundle param) {
        if(param != null) {
            String action = param.getString("__action");
            int errcode = param.getInt("errcode", 0);
            // BookDownloadTask stores only non-negative ids, so the -111 default finds no entry
            // and the event is ignored.
            int taskId = param.getInt("taskid", -111);
            if(action.equalsIgnoreCase("download_progress_ntf")) {
            	// Events for tasks that have ended or were never recorded find no book id and are
            	// dropped.
            	String bookId = (String) service.taskMap.get(Integer.valueOf(taskId));
                if(bookId == null || bookId.length() <= 0){
                	return;
                }
            	Book bi = BookItemMng.getInstance(service.getApplicationContext()).getBookItem(bookId);
				if (bi == null) {
					// missing in DB
					DlService.getLogger().notice("bookId:" + bookId + " is not in local any more");
					return;
				} 
				
				// Without a listener, or after the list is destroyed, the failure goes to the main
				// handler as message 9 with the book name.
				if (errcode != 0) {
					if (DlService.getListener(service) != null && !BookListManager.isDestroy) {
                		DlService.getListener(service).notifyError(taskId, bookId, null);
                	} else{
                		if(service.mainHandler != null){
							Message msg = new Message();
							msg.what = 9;
							msg.obj = bi.bookName;
							service.mainHandler.sendMessage(msg);
						}
                	}
                	// The entry is removed so that later events for this task are ignored.
                	if(service.taskMap.containsKey(Integer.valueOf(taskId))){
                		service.taskMap.remove(Integer.valueOf(taskId));
                	}
                	// Status 2 marks a failed download.
                	bi.bookStatus = 2;
    				BookItemMng.getInstance(service.getBaseContext())
    						.updateBookItem(bi);
                	return;
				} 
				
				
				int current_size = param.getInt("current_size");
                int total_size = param.getInt("total_size");
                
                // to lessen DB access
                if ((((current_size - bi.downloadStatus) * 100L < total_size) && (current_size != total_size))
                		|| DlService.getListener(service) == null || BookListManager.isDestroy) {
                	return;
                }
                
                long ts = new Date().getTime();
                // Even then, unfinished updates are at least 500 ms apart.
                if (current_size < total_size && ts - lastNotifyTime <= 500) {
					return;
				}
                
				// The book is saved before the listener is told, so a reader of the item sees the
				// new sizes.
				bi.bookStatus = 1;
                bi.downloadStatus = current_size;
                bi.fileSize = total_size;
                BookItemMng.getInstance(service.getBaseContext())
						.updateBookItem(bi);
                
                
                DlService.getListener(service).notifyProgress(taskId, bookId, current_size, total_size);
				// The timestamp is set only after a write, so skipped events don't push the next
				// update back.
				lastNotifyTime = ts;
            }
            else if (action.equalsIgnoreCase("mt_download")) {
            	String bookId = (String) service.taskMap.get(Integer.valueOf(taskId));
                if(bookId == null || bookId.length() <= 0){
                	return;
                }
            	Book bi = BookItemMng.getInstance(service.getApplicationContext()).getBookItem(bookId);
				if (bi == null) {
					// missing in DB
					DlService.getLogger().notice("bookId:" + bookId + " is not in local any more");
					return;
				}
				if (errcode != 0) {
					if (DlService.getListener(service) != null && !BookListManager.isDestroy) {
                		DlService.getListener(service).notifyError(taskId, bookId, null);
                	} else{
                		if(service.mainHandler != null){
							Message msg = new Message();
							msg.what = 9;
							msg.obj = bi.bookName;
							service.mainHandler.sendMessage(msg);
						}
                	}
                	if(service.taskMap.containsKey(Integer.valueOf(taskId))){
                		service.taskMap.remove(Integer.valueOf(taskId));
                	}
					bi.bookStatus = 2;
    				BookItemMng.getInstance(service.getBaseContext())
    						.updateBookItem(bi);
				} else {
					//回调更新主界面
					if (DlService.getListener(service) != null && !BookListManager.isDestroy) {
                		DlService.getListener(service).notifyStateChanged(taskId, bookId);
                	} else{
                		if(service.mainHandler != null){
							Message msg = new Message();
							msg.what = 10;
							msg.obj = bi.bookName;
							service.mainHandler.sendMessage(msg);
						}
                	}
                	if(service.taskMap.containsKey(Integer.valueOf(taskId))){
                		service.taskMap.remove(Integer.valueOf(taskId));
                	}
					// Status 3 marks the book as complete. downloadStatus is set to fileSize so
					// the saved progress reads as full.
					bi.bookStatus = 3;
					bi.downloadStatus = bi.fileSize;
                    BookItemMng.getInstance(service.getBaseContext())
    						.updateBookItem(bi);
                    
					// The cover is fetched only after a successful book download.
					service.downloadCover(bookId);
				}
            }
        }
	}
}
