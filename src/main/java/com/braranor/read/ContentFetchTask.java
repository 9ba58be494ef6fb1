/*
 * Fetches data for a path over HTTP and stores it in a file cache. run builds the URL and hands a
 * ContentFetchCallback to the shared observer, and that callback later passes the response body to
 * saveToCache.
 */
package com.braranor.read;

import android.content.Context;

public final class ContentFetchTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();

    private String path = null;

    public ContentFetchTask(Context context, TaskResultSender sender, String path) {
        super(context, sender);
        this.path = path;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new ContentFetchCallback(this);
        String url = FunUrlBuilder.getBaseUrl(this.context)
                + FunUrlBuilder.buildUserFansUrl(this.path);
        if (com.braranor.fun.App.debugMode) {
            log.verbose("" + path + ",url:" + url);
        }
        handler.disableReport(false);

        observer.executeRequest("", url, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }

    /** Saves the response data into the file cache. */
    protected final boolean saveToCache(byte[] data) {
        // Here path still means the field, since the local variable of the same name is only
        // declared on the next line.
        String key = FunUrlBuilder.getSelfListPath(path);
        String path = FunUrlBuilder.getOltDirectory();
        FileCache cache = new FileCache();
        // The third argument is the current time minus 604,800,000 ms (7*24*3600*1000, within int
        // range). A false result from open ends the save with false.
        if (!cache.open(path, true, System.currentTimeMillis() - (7 * 24 * 3600 * 1000))) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        return cache.put2(key, data, 0);
    }

    @Override
    protected final void recycle() {
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
