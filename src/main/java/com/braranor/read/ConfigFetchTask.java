/*
 * Fetches the type list from the base URL plus buildFunTypeListUrl and, through
 * ConfigFetchCallback, saves a non-empty reply as getFunTypeListFileName in the getOlpDirectory
 * directory. The callback then clears FunListManager's cat-ids-changed flag, the flag whose state
 * BookInfoTask.run queries.
 */
package com.braranor.read;

import android.content.Context;

public final class ConfigFetchTask extends AbstractTask
{
    static final Logger logger = LoggerFactory.getLogger();

    public ConfigFetchTask(Context context, TaskResultSender taskresultsender)
    {
        super(context, taskresultsender);
    }

    protected static boolean saveCache(byte abyte0[])
    {
        String s = FunUrlBuilder.getFunTypeListFileName();
        String s1 = FunUrlBuilder.getOlpDirectory();
        FileCache filecache = new FileCache();
        boolean flag;
        // The cutoff given to open is now minus 8640000000 ms, which is 100 days. If open fails,
        // false is returned and nothing is written.
        if(!filecache.open(s1, true, System.currentTimeMillis() - 8640000000L))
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
    public final void run()
    {
        AbstractHttpHandler abstracthttphandler = new ConfigFetchCallback(this);
        String s = (new StringBuilder()).append(FunUrlBuilder.getBaseUrl(context)).append(FunUrlBuilder.buildFunTypeListUrl()).toString();
        abstracthttphandler.disableReport(false);
        observer.executeRequest("", s, null, null, abstracthttphandler, false, getTag());
    }

    @Override
    protected final void recycle()
    {
        if(!isCancelled())
            super.recycle();
    }
}
