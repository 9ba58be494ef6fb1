/*
 * Completion handler for an OnlineUserFanListTask: when the owner's checkResponse returns false, a
 * non-empty body is handed to saveBytes, and a missing or zero-length body records error -6.
 */
package com.braranor.read;

final class SettingsFileCallback extends AbstractHttpHandler2
{
  private OnlineUserFanListTask owner;

  SettingsFileCallback(OnlineUserFanListTask paramOnlineUserFanListTask)
  {
    this.owner = paramOnlineUserFanListTask;
  }

  @Override
  protected final void onComplete()
  {
    if (!this.owner.checkResponse(this))
    {
      if ((this.responseBody != null) && (this.responseBody.length > 0))
        this.owner.saveBytes(this.responseBody);
      else
        this.owner.setError(-6, this.owner.context.getString(R.string.error_server_return_illform) + " empty");
    }
  }
}
