/*
 * Fetches an author's book list from the server and caches the raw reply on disk. run builds the
 * URL from the base URL, the author id and the stored account email, then starts the request
 * through the observer with an AuthorCallback bound to this task. That callback calls saveResponse
 * once it has a non-empty body the task did not handle itself.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

public final class AuthorTask extends AbstractTask {

    static final Logger logger = LoggerFactory.getLogger();
    private String authorId = null;

    public AuthorTask(Context context, TaskResultSender resultSender, String authorId) {
        super(context, resultSender);
        this.authorId = authorId;
    }
    
    @Override
    public final void run() {
        AbstractHttpHandler httpHandler = new AuthorCallback(this);
        
        // An empty string is the default when no account value is stored, so the URL is still
        // built.
        String userEmail = AccountStore.getValue(context.getContentResolver(), "account", "");
        String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildBookListUrl(authorId, userEmail);
        if (App.debugMode) {
            logger.verbose( "m_AuthorId: " + authorId + ",url:" + url );
        }
        httpHandler.disableReport(false);
        observer.executeRequest("", url, null, null, httpHandler, false, getTag());
        if (App.debugMode) {
            logger.verbose( "end of doExecute");
        }
    }

    protected final boolean saveResponse(byte[] rspBytes) {
    	String filename = FunUrlBuilder.getBveListXmlPath(authorId);
    	boolean rval = false;
        String dirName = FunUrlBuilder.getOltDirectory();
        FileCache localCache = new FileCache();
        // The third argument is the time exactly seven days before now (604,800,000 ms earlier);
        // if open fails, rval stays false and nothing is written.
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
        // A cancelled task skips the base-class recycle.
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
