/*
 * Loads a book's chapter list and replaces the stored chapters with it. It then sets the book's
 * status to 4 and its sourceUpdated to the list's url prefix. Finally it reports the finish to the
 * listener, or sends message 12 with the book name to the main handler.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Message;

import com.braranor.read.service.DlService;

public final class ChapterListTask2 implements Runnable {

	private String bookId;
	private DlService service;
    
	public ChapterListTask2(DlService service, String bookId) {
		super();
		this.service = service;
		this.bookId = bookId;
	}



	@Override
	public final void run() {
		Context context = service.getBaseContext();
		ChapterListResult result = BookListConfig.loadChapterList(bookId);
    	// A null or empty list leaves the stored chapters untouched and is only logged; the status
    	// update below still happens.
    	if(result.chapters == null || result.chapters.size() <= 0){
    		DlService.getLogger().fatal("get no chapters for bookId:" + bookId);
    	} else {
    		DlService.getLogger().trace("get " + result.chapters.size() + " chapters for bookId:" + bookId);
    		
    		// Deleting first keeps two copies of a chapter from ever being stored. An exception
    		// here is printed, and the method goes on to update the book.
    		try {
				// 先删除后插入
				BookDataStore.deleteBookChapters(context.getContentResolver(), bookId);
				BookDataStore.insertChapterItems(context.getContentResolver(), result.chapters, bookId);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	Book book = BookItemMng.getInstance(service.getApplicationContext())
				.getBookItem(bookId);
		if (book == null) {
			return;
		}
		// Status 4 and the url prefix are saved even when no chapters were loaded.
		book.bookStatus = 4;
    	book.sourceUpdated = result.srcUrlPrefix;
    	BookItemMng.getInstance(service.getBaseContext()).updateBookItem(book);

    	// As in the other tasks, the listener is used only while the book list is not destroyed;
    	// otherwise the main handler gets the message.
    	if (DlService.getListener(service) != null && !BookListManager.isDestroy) {
			DlService.getListener(service).notifyFinished(bookId);
		} else {
			if(service.mainHandler != null){
				Message msg = new Message();
				msg.what = 12;
				msg.obj = book.bookName;
				service.mainHandler.sendMessage(msg);
			}
		}
	}
}
