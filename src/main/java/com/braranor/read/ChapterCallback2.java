/*
 * Download-service callback for chapter downloads. On an mt_download event it takes the book id
 * from the save uri and sets isUpdated to 4 on error or 0 on success. It then saves the book and
 * sends empty message 3 to the service handler; other actions are ignored.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.service.DlService;

public final class ChapterCallback2 extends BkServiceCallbackStub2 {
	private DlService service;

	public ChapterCallback2(DlService service) {
		super();
		this.service = service;
	}

	@Override
	public final void callback(Bundle param) {
		if (param != null) {
			String action = param.getString("__action");
			int errcode = param.getInt("errcode", 0);

			if (action.equalsIgnoreCase("mt_download")) {
				String saveUri = param.getString("uri");
				if (saveUri == null) {
					DlService.getLogger().fatal("saveUri is null!");
				} else {
					// The book id is the text between "files/" and the last '/'. For example,
					// ".../files/123/c1.txt" yields "123".
					int idx1 = saveUri.indexOf("files/");
					int idx2 = saveUri.lastIndexOf("/");
					// A uri with no "files/" or no '/' can't name a book, so it is only logged.
					if (idx1 >= 0 && idx2 >= 0) {
						String bookId = saveUri.substring(idx1 + "files/".length(), idx2);
						
						Book book = BookItemMng.getInstance(service).getBookItem(bookId);
						if (book == null) {
							DlService.getLogger().fatal("book not found:" + bookId);
							// An unknown book is left alone, and no handler message is sent.
							return;
						}
						
						if (errcode != 0) {
							DlService.getLogger().fatal("download book chapter failed!");
	                        book.isUpdated = 4;
						} else {
							DlService.getLogger().verbose("download book chapter ok!");
	                        book.isUpdated = 0;
						}
	                    
	                    BookItemMng.getInstance(service).updateBookItem(book);
	                    
	                    if (DlService.getHandler(service) != null) {
	            			DlService.getHandler(service).sendEmptyMessage(3);
	            		}
	                    
					} else {
						DlService.getLogger().fatal("unknown uri:" + saveUri);
					}
				}
			}
		}
	}
}
