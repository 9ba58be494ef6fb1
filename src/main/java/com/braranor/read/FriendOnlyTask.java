/*
 * Loads one page of a follow or activity list, filtered by showFriendOnly, and caches the reply in
 * the shared cache directory. run builds the URL from the flag and the page number and starts the
 * request with a FriendOnlyCallback. That callback calls saveResponse, which names the file from
 * the same two values.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

public final class FriendOnlyTask extends AbstractTask {

    static final Logger logger = LoggerFactory.getLogger();
    private int pageNo = 0;
    private Boolean showFriendOnly = false;

    public FriendOnlyTask(Context context, TaskResultSender resultSender, 
    		Boolean showFriendOnly, int page) {
        super(context, resultSender);
        this.pageNo = page;
        this.showFriendOnly = showFriendOnly;
    }
    
    @Override
    public final void run() {
        AbstractHttpHandler httpHandler = new FriendOnlyCallback(this);
        if (App.debugMode) {
            // The flag and page number are joined without a separator, so flag true with page 2
            // logs "true2".
            logger.verbose( "m_showFriendOnly:" + showFriendOnly + "" + pageNo);
        }
        String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildFollowListUrl(showFriendOnly, pageNo);
        httpHandler.disableReport(false);
        observer.executeRequest("", url, null, null, httpHandler, false, getTag());
        if (App.debugMode) {
            logger.verbose( "end of doExecute");
        }
    }

    protected final boolean saveResponse(byte[] rspBytes) {
    	String filename = FunUrlBuilder.getActivityListFileName(showFriendOnly, pageNo);
    	logger.debug("saved to file:" + filename);
    	boolean rval = false;
        String dirName = FunUrlBuilder.getOltDirectory();
        FileCache localCache = new FileCache();
        // The timestamp is seven days before now, as in the sibling tasks; a failed open returns
        // false.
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
