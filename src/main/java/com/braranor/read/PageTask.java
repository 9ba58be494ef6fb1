/*
 * Fetches one page of the user list for a book key and caches the reply. run builds the URL from
 * the key and the page number and starts the request with a PageCallback. When that callback has a
 * non-empty body, it calls saveResponse, which writes the bytes into the shared cache directory
 * under a file name derived from the same key and page.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

public final class PageTask extends AbstractTask {

    static final Logger logger = LoggerFactory.getLogger();
    private String key = null;
    private int pageNo = 0;

    public PageTask(Context context, TaskResultSender resultSender, String key, int page) {
        super(context, resultSender);
        this.key = key;
        this.pageNo = page;
    }
    
    @Override
    public final void run() {
        AbstractHttpHandler httpHandler = new PageCallback(this);
        String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildBookUserListUrl(key, pageNo);
        if (App.debugMode) {
            // Key and page are joined without a separator, so key "abc" with page 3 logs "abc3".
            logger.verbose( "" + key + "" + pageNo);
        }
        httpHandler.disableReport(false);
        observer.executeRequest("", url, null, null, httpHandler, false, getTag());
        if (App.debugMode) {
            logger.verbose( "end of doExecute");
        }
    }

    protected final boolean saveResponse(byte[] rspBytes) {
    	String filename = FunUrlBuilder.getUserListFileName(key, pageNo);
    	logger.debug("saved to file:" + filename);
    	boolean rval = false;
        String dirName = FunUrlBuilder.getOltDirectory();
        FileCache localCache = new FileCache();
        // The timestamp is seven days before now; if open fails, the method returns false.
        if (!localCache.open(dirName, true, 
                System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L)) {
            logger.errorIfEnabled("error to open " + dirName);
        } else {
            rval = localCache.put2(filename, rspBytes, 0);
        }
        return rval;
    }
    
    @Override
    protected final void recycle() {
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
