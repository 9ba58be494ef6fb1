/*
 * Downloads the book list for one user and caches it. doWork builds the URL from userId and queues
 * it with an ArchiveCallback. That callback hands a non-empty body to saveBytes, which writes it
 * to the olt block cache under a userId-based file name.
 */
package com.braranor.read;

import android.content.Context;

public final class OnlineUserBookListTask extends NetworkTask
{
  private static final Logger2 log = LoggerFactory2.getLogger();
  private String userId = null;

  public OnlineUserBookListTask(Context paramContext, RequestInfo paramTaskResultSender2, String paramString)
  {
    super(paramContext, paramTaskResultSender2);
    this.userId = paramString;
  }

  @Override
  public final void doWork()
  {
    AbstractHttpHandler2 handler = new ArchiveCallback(this);
    String str = UrlBuilder.getServerBaseUrl(this.context) + UrlBuilder.getUserBookListUrlByUser(this.userId);
    handler.setAutoFollow(false);
    this.taskListener.doRequest("", str, null, null, handler, false, getTag());
  }

  protected final boolean saveBytes(byte[] paramArrayOfByte)
  {
    // The cache name is derived from userId alone, so each user's list replaces or adds one entry
    // keyed by that user.
    String str1 = UrlBuilder.getBookListFileNameAlt(this.userId);
    String str2 = UrlBuilder.getOltDirPath();
    BlockCache localBlockCache = new BlockCache();
    // The cutoff handed to open is now minus 604800000 ms (seven days); a failed open is logged
    // and reported as false.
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
