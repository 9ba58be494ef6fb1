/*
 * Downloads one page of a user's event list and caches it. doWork builds the URL from userId and
 * page and queues it with a CachedIndexCallback. That callback calls saveBytes with a non-empty
 * body. The cache file name is built from the same userId and page, so each page has its own
 * entry.
 */
package com.braranor.read;

import android.content.Context;

public final class OnlineUserEventListTask extends NetworkTask
{
  private static final Logger2 log = LoggerFactory2.getLogger();
  private String userId = null;
  private int page = 0;

  public OnlineUserEventListTask(Context paramContext, RequestInfo paramTaskResultSender2, String paramString, int paramInt)
  {
    super(paramContext, paramTaskResultSender2);
    this.userId = paramString;
    this.page = paramInt;
  }

  @Override
  public final void doWork()
  {
    AbstractHttpHandler2 handler = new CachedIndexCallback(this);
    String str = UrlBuilder.getServerBaseUrl(this.context) + UrlBuilder.getUserEventListUrl(this.userId, this.page);
    handler.setAutoFollow(false);
    this.taskListener.doRequest("", str, null, null, handler, false, getTag());
  }

  protected final boolean saveBytes(byte[] paramArrayOfByte)
  {
    // Built from userId and page, which match the request URL, so page 2 never overwrites page 1.
    String str1 = UrlBuilder.getEventListFileName(this.userId, this.page);
    log.trace("saved to file:" + str1);
    String str2 = UrlBuilder.getOltDirPath();
    BlockCache localBlockCache = new BlockCache();
    // open is passed now minus 604800000 ms (seven days); if open fails, the method logs and
    // returns false.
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
