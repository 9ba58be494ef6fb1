/*
 * Background task that requests the list tied to one book id and writes the raw reply to the file
 * cache. run sends the URL with a ChapterListSaveCallback, which calls saveChapterList on a
 * non-empty body. The same id names both the request and the cached file.
 */
package com.braranor.read;

import android.content.Context;

public final class ChapterListTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String ids = null;
    
    public ChapterListTask(Context context, TaskResultSender sender
            , String bookid) {
        super(context, sender);
        ids = bookid;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new ChapterListSaveCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildUserBookListUrl(ids);
        if (com.braranor.fun.App.debugMode) {
            log.verbose("" + ids + ",url:" + urlStr);
        }
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }
    
    protected final boolean saveChapterList(byte[] body) {
        String fileName = FunUrlBuilder.getBookListPath(ids);
        String path = FunUrlBuilder.getOltDirectory();
        FileCache fc = new FileCache();
        // The cutoff is now minus 604,800,000 ms (7 days × 86,400 s × 1000 ms).
        long expires = System.currentTimeMillis() - 7 * 86400 * 1000;
        if (!fc.open(path, true, expires)) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        return fc.put2(fileName, body, 0);
    }
 
	@Override  
    protected final void recycle() {
        // The task is recycled through the parent only when it was not cancelled.
        if (!isCancelled()) {
            super.recycle();
        }
    }
   
}
