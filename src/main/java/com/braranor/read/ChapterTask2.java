/*
 * Background task that fetches one page of an event list for a key and caches it. run builds the
 * URL from the key and the page number and sends it with a ChapterSaveCallback. saveChapter stores
 * the body under the file name that getEventListFileName gives for the same key and page.
 */
package com.braranor.read;

import android.content.Context;

public final class ChapterTask2 extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String name = null;
    private int pageNo = 0;
    
    public ChapterTask2(Context context, TaskResultSender sender
            , String key, int No) {
        super(context, sender);
        name = key;
        pageNo = No;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new ChapterSaveCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildUserEventListUrl(name, pageNo);
        if (com.braranor.fun.App.debugMode) {
            log.verbose("" + name + ",url:" + urlStr);
        }
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }
    
    protected final boolean saveChapter(byte[] body) {
        String fileName = FunUrlBuilder.getEventListFileName(name, pageNo);
        log.debug("saved to file:" + fileName);
        String path = FunUrlBuilder.getOltDirectory();
        FileCache fc = new FileCache();
        // The cutoff is now minus 7 × 86,400 × 1000 = 604,800,000 ms.
        long expires = System.currentTimeMillis() - 7 * 86400 * 1000;
        if (!fc.open(path, true, expires)) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        return fc.put2(fileName, body, 0);
    }
 
	@Override  
    protected final void recycle() {
        // A cancelled task is not recycled by the parent.
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
