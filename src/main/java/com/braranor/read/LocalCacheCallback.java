/*
 * Completion handler for an OnlineUpdateUserContactTask: the owner is used only for checkResponse
 * and error reporting, because a non-empty body is saved through the class's static saveBytes; an
 * empty body sets error -6.
 */
package com.braranor.read;

final class LocalCacheCallback extends AbstractHttpHandler2
{
  private OnlineUpdateUserContactTask owner;

  LocalCacheCallback(OnlineUpdateUserContactTask paramOnlineUpdateUserContactTask)
  {
    this.owner = paramOnlineUpdateUserContactTask;
  }

  @Override
  protected final void onComplete()
  {
    if (!this.owner.checkResponse(this))
    {
      if ((this.responseBody != null) && (this.responseBody.length > 0))
        OnlineUpdateUserContactTask.saveBytes(this.responseBody);
      else
        this.owner.setError(-6, this.owner.context.getString(R.string.error_server_return_illform) + " empty");
    }
  }
}
