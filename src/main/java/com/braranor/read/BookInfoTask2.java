/*
 * Background task that requests advance info for a book id and a chapter id, then caches the
 * reply. run builds the URL from the base URL plus a path built from both ids, and sends it with a
 * BookInfoSaveCallback. That callback passes the body to saveBookInfo, which writes it under a
 * file name built from the same two ids.
 */
package com.braranor.read;

import android.content.Context;

public final class BookInfoTask2 extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String bookId = null;
    private String contactId = null;
    
    public BookInfoTask2(Context context, TaskResultSender sender, String bookId, String chapterId) {
        super(context, sender);
        this.bookId = bookId;
        // The chapter id is kept in contactId and is used for both the URL and the file name.
        this.contactId = chapterId;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new BookInfoSaveCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildUserAdvanceInfoUrl(bookId, contactId, Boolean.valueOf(true));
        if (com.braranor.fun.App.debugMode) {
            log.verbose("" + bookId + ",url:" + urlStr);
        }
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }
    
    protected final boolean saveBookInfo(byte[] body) {
        String fileName = FunUrlBuilder.getAdvanceFileName(bookId, contactId);
        String path = FunUrlBuilder.getOltDirectory();
        FileCache fc = new FileCache();
        // The cache cutoff is now minus seven days: 7 × 86,400 × 1000 = 604,800,000 ms.
        long expires = System.currentTimeMillis() - 7 * 86400 * 1000;
        if (!fc.open(path, true, expires)) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        return fc.put2(fileName, body, 0);
    }
 
	@Override  
    protected final void recycle() {
        // The parent recycles the task only if it was not cancelled.
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
