package com.braranor.read;

import android.content.Context;

public final class OnlineUpdateUserContactTask extends Task
{
  private static final Logger2 log = LoggerFactory.getLogger();
  private String contactId = null;

  public OnlineUpdateUserContactTask(Context paramContext, TaskResultSender2 paramTaskResultSender2, String paramString)
  {
    super(paramContext, paramTaskResultSender2);
    this.contactId = paramString;
  }

  protected static boolean saveBytes(byte[] paramArrayOfByte)
  {
    String str1 = OnlinePaths.getContactListFileName();
    String str2 = OnlinePaths.getOlpPath();
    BlockCache localBlockCache = new BlockCache();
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
    String str = OnlinePaths.getServerBaseUrl(this.context) + OnlinePaths.getUpdateContactInviteStatusUrl(this.contactId);
    handler.setAutoFollow(false);
    this.taskListener.send("", str, null, null, handler, false, getTag());
  }

  @Override
  protected final void release()
  {
    if (!isFinished())
      super.release();
  }
}
