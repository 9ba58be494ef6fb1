/*
 * Callback for serial zip downloads. On mt_download it takes the book id from the uri's file name.
 * On success it checks that the zip file exists and calls service.downloadZip; an error or a
 * missing file marks the book isUpdated 4 instead. Empty message 3 goes to the handler in every
 * mt_download case.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.service.DlService;

public final class SerialZipCallback extends BkServiceCallbackStub2{
	
	private DlService service;
	
	public SerialZipCallback(DlService  service) {
		super();
		this.service = service;
	}

	@Override
	public final void callback(Bundle param) {
		if(param != null) {
			String action = param.getString("__action");
	        int errcode = param.getInt("errcode", 0);
	        
	        if (action.equalsIgnoreCase("mt_download")) {
	        	String uri = param.getString("uri");
	        	// The id is the file name up to its first dot. For example, ".../123.zip" gives
	        	// "123.zip" and then "123".
	        	String bookId = uri.substring(uri.lastIndexOf("/")+1);
	        	bookId = bookId.substring(0, bookId.indexOf("."));
	        	
	        	if (errcode != 0) {
	        		DlService.getLogger().fatal("download book serial zip failed!");
	        		Book book = BookItemMng.getInstance(service).getBookItem(bookId);
	        		if (book != null) {
	        			book.isUpdated = 4;
	        			BookItemMng.getInstance(service).updateBookItem(book);
	        		}
				} else {
					DlService.getLogger().verbose("download book serial zip ok!");
					String localPath = UrlBuilder.getZipBookFilePath(bookId);
					// The download may report success with no file on disk, so the zip path is
					// checked before it is handed on.
					if (BookDataStore.fileExists(localPath)) {
						service.downloadZip(bookId);
					} else {
						Book book = BookItemMng.getInstance(service).getBookItem(bookId);
						if (book != null) {
							book.isUpdated = 4;
							BookItemMng.getInstance(service).updateBookItem(book);
						}
					}
				}
	        	
	        	if (DlService.getHandler(service) != null) {
					DlService.getHandler(service).sendEmptyMessage(3);
				}
    	    }
		}
	}

}
