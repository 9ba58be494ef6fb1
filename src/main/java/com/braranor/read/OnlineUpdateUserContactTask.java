/*
 * Reports a contact's invite status to the server and caches the reply. doWork queues the URL for
 * contactId with a LocalCacheCallback, which calls the static saveBytes when the body is
 * non-empty.
 */
package com.braranor.read;

import android.content.Context;

public final class OnlineUpdateUserContactTask extends NetworkTask
{
  private static final Logger2 log = LoggerFactory2.getLogger();
  private String contactId = null;

  public OnlineUpdateUserContactTask(Context paramContext, RequestInfo paramTaskResultSender2, String paramString)
  {
    super(paramContext, paramTaskResultSender2);
    this.contactId = paramString;
  }

  /**
   * Static, so the callback calls it through the class; the file name does not depend on
   * contactId, so every reply is stored under the same contact-list name.
   */
  protected static boolean saveBytes(byte[] paramArrayOfByte)
  {
    String str1 = UrlBuilder.getContactListFileName();
    String str2 = UrlBuilder.getOlpPath();
    BlockCache localBlockCache = new BlockCache();
    // The cutoff is now minus 8640000000 ms (one hundred days), and the cache opens under the olp
    // path rather than the olt directory used by the other tasks.
    long l1 = 8640000000L;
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
  public final void doWork()
  {
    AbstractHttpHandler2 handler = new LocalCacheCallback(this);
    String str = UrlBuilder.getServerBaseUrl(this.context) + UrlBuilder.getUpdateContactInviteStatusUrl(this.contactId);
    handler.setAutoFollow(false);
    this.taskListener.doRequest("", str, null, null, handler, false, getTag());
  }

  @Override
  protected final void release()
  {
    if (!isFinished())
      super.release();
  }
}
