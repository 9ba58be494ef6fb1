/*
 * Fetches one page of the top-user list and caches the reply. The constructor picks the user
 * value, falling back to a UserListManager default. doWork queues the request with a
 * CachedBytesCallback, and that callback calls saveBytes with a non-empty body, using a file name
 * keyed by the same user value and page.
 */
package com.braranor.read;

import android.content.Context;

public final class OnlineTopUserListTask extends NetworkTask
{
  private static final Logger2 log = LoggerFactory2.getLogger();
  private Integer userId = null;
  private Integer page = Integer.valueOf(0);

  public OnlineTopUserListTask(Context paramContext, RequestInfo paramTaskResultSender2, Integer paramInteger, int paramInt)
  {
    super(paramContext, paramTaskResultSender2);
    // A null or zero argument is replaced by UserListManager's default, read through a static
    // getter after getInstance has prepared the manager.
    if ((paramInteger != null) && (paramInteger.intValue() != 0))
    {
      this.userId = paramInteger;
    }
    else
    {
      UserListManager.getInstance(paramContext);
      this.userId = UserListManager.getDftUserOrder();
    }
    this.page = Integer.valueOf(paramInt);
  }

  @Override
  public final void doWork()
  {
    AbstractHttpHandler2 handler = new CachedBytesCallback(this);
    String str = UrlBuilder.getServerBaseUrl(this.context) + UrlBuilder.getTopUserListUrl(this.userId, this.page.intValue());
    handler.setAutoFollow(false);
    this.taskListener.doRequest("", str, null, null, handler, false, getTag());
  }

  protected final boolean saveBytes(byte[] paramArrayOfByte)
  {
    String str1 = UrlBuilder.getTopUserListFileName(this.userId, this.page.intValue());
    log.trace("saved to file:" + str1);
    String str2 = UrlBuilder.getOltDirPath();
    BlockCache localBlockCache = new BlockCache();
    // open receives a cutoff of now minus 604800000 ms, seven days; a failed open is logged and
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
