/*
 * Background task that requests the follows list for one folder id and stores the raw reply in the
 * file cache. run sends the request with a SourceSaveCallback as its handler. saveDirectory writes
 * a body under a file name derived from the same folder id, so the request and the cached file
 * match.
 */
package com.braranor.read;

import android.content.Context;

public final class AuthorListTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String folderId = null;
    
    public AuthorListTask(Context context, TaskResultSender sender, String folderId) {
        super(context, sender);
        this.folderId = folderId;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new SourceSaveCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildUserFollowsUrl(folderId);
        if (com.braranor.fun.App.debugMode) {
            log.verbose("" + folderId + ",url:" + urlStr);
        }
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }
    
    protected final boolean saveDirectory(byte[] body) {
        String fileName = FunUrlBuilder.getFanListPath(folderId);
        String path = FunUrlBuilder.getOltDirectory();
        FileCache fc = new FileCache();
        // The cutoff passed to the cache is now minus 604,800,000 ms, that is 7 × 86,400 s × 1000,
        // seven days; this product still fits in an int.
        long expires = System.currentTimeMillis() - 7 * 86400 * 1000;
        if (!fc.open(path, true, expires)) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        // Returns the cache's own write result, so false means either the directory failed to open
        // or the write failed.
        return fc.put2(fileName, body, 0);
    }
    
	@Override  
    protected final void recycle() {
        // A cancelled task skips the parent's recycle.
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
