/*
 * Fetches a book list selected by a version key and caches the reply in the shared cache
 * directory, under the path FunUrlBuilder.getBveListFilePath derives from the key. run starts the
 * request with a BookListCallback bound to this task. saveResponse returns whether the cache
 * accepted the bytes, and false when the directory cannot be opened.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

public final class ListTask extends AbstractTask {

    static final Logger logger = LoggerFactory.getLogger();
    private String key = null;

    public ListTask(Context context, TaskResultSender resultSender, String key) {
        super(context, resultSender);
        this.key = key;
    }
    
    @Override
    public final void run() {
        AbstractHttpHandler httpHandler = new BookListCallback(this);
        String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildBookListByVersionUrl(key);
        if (App.debugMode) {
            logger.verbose( "" + key + ",url:" + url );
        }
        httpHandler.disableReport(false);
        observer.executeRequest("", url, null, null, httpHandler, false, getTag());
        if (App.debugMode) {
            logger.verbose( "end of doExecute");
        }
    }

    protected final boolean saveResponse(byte[] rspBytes) {
    	String filename = FunUrlBuilder.getBveListFilePath(key);
    	boolean rval = false;
        String dirName = FunUrlBuilder.getOltDirectory();
        FileCache localCache = new FileCache();
        // The timestamp is seven days before now, the same as the other tasks that write to this
        // directory.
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
