/*
 * Requests one page of the online book list for a category set, book status and sort order, and
 * stores the reply in a block cache under a file name built from the same four values. The
 * constructor fills any missing filter from BookListConfig defaults. doWork queues the request
 * with a FullRequestCallback, which calls saveBytes when the body is non-empty.
 */
package com.braranor.read;

import android.content.Context;

public final class OnlineBookListTask extends NetworkTask
{
  private static final Logger2 log = LoggerFactory2.getLogger();
  private String catIds = null;
  private Integer status = null;
  private Integer order = null;
  private Integer page = Integer.valueOf(0);

  public OnlineBookListTask(Context paramContext, RequestInfo paramTaskResultSender2, String paramString, Integer paramInteger1, Integer paramInteger2, int paramInt)
  {
    super(paramContext, paramTaskResultSender2);
    // BookListConfig is initialised here only when at least one default will be read below; if all
    // three filters are given, this call is skipped.
    if ((paramString == null) || (paramInteger1 == null) || (paramInteger1.intValue() == 0) || (paramInteger2 == null) || (paramInteger2.intValue() == 0))
    {
      BookListConfig.getInstance(paramContext);
    }
    if (paramString != null)
      this.catIds = paramString;
    else
      this.catIds = BookListConfig.getDftCatIds();
    // Null and zero both count as unset, so status 0 takes the default while status 2 is kept; for
    // catIds only null falls back, and an empty string is kept.
    if ((paramInteger1 != null) && (paramInteger1.intValue() != 0))
      this.status = paramInteger1;
    else
      this.status = BookListConfig.getDftBookStatus();
    if ((paramInteger2 != null) && (paramInteger2.intValue() != 0))
      this.order = paramInteger2;
    else
      this.order = BookListConfig.getDftBookOrder();
    this.page = Integer.valueOf(paramInt);
  }

  @Override
  public final void doWork()
  {
    AbstractHttpHandler2 handler = new FullRequestCallback(this);
    String str1 = AccountProvider.getConfig(this.context.getContentResolver(), "account", "");
    String str2 = UrlBuilder.getServerBaseUrl(this.context);
    String str3 = this.catIds;
    Integer localInteger1 = this.status;
    Integer localInteger2 = this.order;
    // The instance is fetched again before the catIds-changed flag is read, and that flag is
    // passed to the URL builder with the account value.
    BookListConfig.getInstance(this.context);
    boolean bool = BookListConfig.getCatIdsChanged();
    int i = this.page.intValue();
    String str4 = str2 + UrlBuilder.getBookListUrl(str3, localInteger1, localInteger2, bool, i, str1);
    handler.setAutoFollow(false);
    this.taskListener.doRequest("", str4, null, null, handler, false, getTag());
  }

  protected final boolean saveBytes(byte[] paramArrayOfByte)
  {
    // The cache key uses the same catIds, status, order and page as the URL, so each request maps
    // to its own entry.
    String str1 = UrlBuilder.getOnlineBookListFileName(this.catIds, this.status, this.order, this.page.intValue());
    String str2 = UrlBuilder.getOltDirPath();
    BlockCache localBlockCache = new BlockCache();
    // The cutoff passed to open is now minus 604800000 ms (seven days); if open fails, the method
    // logs the failure and returns false, and the callback ignores that result.
    long l1 = 604800000L;
    long l2 = System.currentTimeMillis() - l1;
    if (!localBlockCache.open(str2, true, l2))
    {
      log.fatal("error to open " + str2);
      return false;
    }
    int j = 0;
    return localBlockCache.put3(str1, paramArrayOfByte, j);
  }

  @Override
  protected final void release()
  {
    if (!isFinished())
      super.release();
  }
}
