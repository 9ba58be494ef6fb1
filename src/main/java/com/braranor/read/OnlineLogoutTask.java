package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

public final class OnlineLogoutTask extends Task
{
  public OnlineLogoutTask(Context paramContext, TaskResultSender2 paramTaskResultSender2)
  {
    super(paramContext, paramTaskResultSender2);
  }

  @Override
  public final void doWork()
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    ConfigStore.setConfig(localContentResolver, "account", "userpassword", "");
    ConfigStore.setConfig(localContentResolver, "account", "passport", "");
    ConfigStore.setConfig(localContentResolver, "account", "state", Integer.toString(2));
    localContentResolver.notifyChange(ConfigStore.passportUri, null);
  }
}
