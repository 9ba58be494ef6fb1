/*
 * Requests the list for one book key and chapter index, built by FunUrlBuilder.buildRatingListUrl
 * together with the fromCache flag. The reply is cached under getRatingListFileName(bookKey,
 * chapterIndex). run sends the request with a ChapterCallback, which calls saveCache when the body
 * is non-empty.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

public final class ChapterTask extends AbstractTask
{
    static final Logger logger = LoggerFactory.getLogger();
    private String bookKey;
    private int chapterIndex;
    private boolean fromCache;

    public ChapterTask(Context context, TaskResultSender taskresultsender, String s, int i, boolean flag)
    {
        super(context, taskresultsender);
        bookKey = null;
        chapterIndex = 0;
        fromCache = false;
        bookKey = s;
        chapterIndex = i;
        fromCache = flag;
    }

    @Override
    public final void run()
    {
        AbstractHttpHandler abstracthttphandler = new ChapterCallback(this);
        String s = (new StringBuilder()).append(FunUrlBuilder.getBaseUrl(context)).append(FunUrlBuilder.buildRatingListUrl(bookKey, chapterIndex, fromCache)).toString();
        // Key, index and flag are joined with empty separators in this debug line.
        if(App.debugMode)
            logger.verbose((new StringBuilder()).append("").append(bookKey).append("").append(chapterIndex).append("").append(fromCache).toString());
        abstracthttphandler.disableReport(false);
        observer.executeRequest("", s, null, null, abstracthttphandler, false, getTag());
        if(App.debugMode)
            logger.verbose("end of doExecute");
    }

    protected final boolean saveCache(byte abyte0[])
    {
        // The file name leaves out fromCache, so requests that differ only in that flag write to
        // the same file.
        String s = FunUrlBuilder.getRatingListFileName(bookKey, chapterIndex);
        logger.debug((new StringBuilder()).append("saved to file:").append(s).toString());
        String s1 = FunUrlBuilder.getOltDirectory();
        FileCache filecache = new FileCache();
        boolean flag;
        // The cutoff is the same seven-day one, 604800000 ms, that BookInfoTask uses. An open
        // failure returns false without writing.
        if(!filecache.open(s1, true, System.currentTimeMillis() - 604800000L))
        {
            logger.errorIfEnabled((new StringBuilder()).append("error to open ").append(s1).toString());
            flag = false;
        } else
        {
            flag = filecache.put2(s, abyte0, 0);
        }
        return flag;
    }

    @Override
    protected final void recycle()
    {
        // A cancelled task skips the superclass recycle.
        if(!isCancelled())
            super.recycle();
    }
}
