/*
 * Background task that sends a request built from a book id with a CoverSaveCallback. The
 * non-empty reply is written by saveCoverFile to the file cache, under one fixed file name in the
 * olp directory.
 */
package com.braranor.read;

import android.content.Context;

public final class CoverTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String bookId = null;
    
    public CoverTask(Context context, TaskResultSender sender, String bookId) {
        super(context, sender);
        this.bookId = bookId;
    }

    /**
     * Static, so it needs no task; the file name comes from getContactListFileName alone.
     */
    protected static boolean saveCoverFile(byte[] body) {
        String fileName = FunUrlBuilder.getContactListFileName();
        String path = FunUrlBuilder.getOlpDirectory();
        FileCache fc = new FileCache();
        // 100L keeps the product in long arithmetic: 100 × 86,400 × 1000 = 8,640,000,000 ms, about
        // 100 days, which exceeds the int range.
        long expires = System.currentTimeMillis() - 100L * 86400 * 1000;
        if (!fc.open(path, true, expires)) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        return fc.put2(fileName, body, 0);
    }
    
    @Override
    public final void run() {
        AbstractHttpHandler handler = new CoverSaveCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildUpdateContactInviteUrl(bookId);
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, this.getTag());
    }
    
	@Override  
    protected final void recycle() {
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
