/*
 * Fetches one page of a book list from the server and caches the raw reply in a file named after
 * the query. The constructor fills missing arguments from FunListManager defaults. run builds the
 * URL from the same fields plus the stored account value and sends it through
 * observer.executeRequest. BookInfoCallback then calls saveCache with the body, so the cache file
 * matches the request.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

public final class BookInfoTask extends AbstractTask
{
    static final Logger logger = LoggerFactory.getLogger();
    private String bookKey;
    private Integer pageSize;
    private Integer pageIndex;
    private Integer sortType;
    private Integer limit;
    private String category;

    /**
     * A null bookKey falls back to FunListManager.getCatIds, and a null or zero pageSize or
     * pageIndex falls back to getDftTimeRange or getDftFunOrder. For example, passing (null, 0, 5)
     * gives getCatIds(), getDftTimeRange() and 5. getInstance is called first whenever any of
     * these defaults is needed.
     */
    public BookInfoTask(Context context, TaskResultSender taskresultsender, String s, Integer integer, Integer integer1, int i, 
            int j, String s1)
    {
        super(context, taskresultsender);
        bookKey = null;
        pageSize = null;
        pageIndex = null;
        sortType = Integer.valueOf(0);
        limit = Integer.valueOf(0);
        category = null;
        if(s == null || integer == null || integer.intValue() == 0 || integer1 == null || integer1.intValue() == 0)
            FunListManager.getInstance(context);
        if(s != null)
            bookKey = s;
        else
            bookKey = FunListManager.getCatIds();
        if(integer == null || integer.intValue() == 0)
            pageSize = FunListManager.getDftTimeRange();
        else
            pageSize = integer;
        if(integer1 == null || integer1.intValue() == 0)
            pageIndex = FunListManager.getDftFunOrder();
        else
            pageIndex = integer1;
        sortType = Integer.valueOf(i);
        limit = Integer.valueOf(j);
        category = s1;
    }

    @Override
    public final void run()
    {
        AbstractHttpHandler abstracthttphandler = new BookInfoCallback(this);
        // The account value, with an empty string as the supplied default, is passed into the list
        // URL.
        String s = AccountStore.getValue(context.getContentResolver(), "account", "");
        String s1 = FunUrlBuilder.getBaseUrl(context);
        String s2 = category;
        String s3 = bookKey;
        Integer integer = pageSize;
        Integer integer1 = pageIndex;
        FunListManager.getInstance(context);
        FunListManager.isCatIdsChanged();
        String s4 = (new StringBuilder()).append(s1).append(FunUrlBuilder.buildFunListUrl(s2, s3, integer, integer1, sortType.intValue(), s, limit.intValue())).toString();
        if(App.debugMode)
            logger.verbose((new StringBuilder()).append("").append(bookKey).append(",url:").append(s4).toString());
        abstracthttphandler.disableReport(false);
        observer.executeRequest("", s4, null, null, abstracthttphandler, false, getTag());
        if(App.debugMode)
            logger.verbose("end of doExecute");
    }

    protected final boolean saveCache(byte abyte0[])
    {
        // The file name uses category, bookKey, pageSize, pageIndex and sortType, the same values
        // run put in the URL, so each distinct query is cached in its own file.
        String s = FunUrlBuilder.getFunListFileName(category, bookKey, pageSize, pageIndex, sortType.intValue());
        String s1 = FunUrlBuilder.getOltDirectory();
        FileCache filecache = new FileCache();
        boolean flag;
        // The cutoff given to open is now minus 604800000 ms, which is seven days. An open failure
        // returns false without writing.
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
        if(!isCancelled())
            super.recycle();
    }
}
