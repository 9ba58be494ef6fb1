/*
 * Logs the user out locally without a network request: it blanks the stored password and passport,
 * sets the account state to 2, and only then notifies observers of the passport URI, so they read
 * the cleared values.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

public final class OnlineLogoutTask extends NetworkTask
{
  public OnlineLogoutTask(Context paramContext, RequestInfo paramTaskResultSender2)
  {
    super(paramContext, paramTaskResultSender2);
  }

  @Override
  public final void doWork()
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    AccountProvider.setConfig(localContentResolver, "account", "userpassword", "");
    AccountProvider.setConfig(localContentResolver, "account", "passport", "");
    AccountProvider.setConfig(localContentResolver, "account", "state", Integer.toString(2));
    localContentResolver.notifyChange(AccountProvider.passportUri, null);
  }
}
