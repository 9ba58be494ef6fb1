/*
 * Completion handler for an OnlineUserEventListTask: after the owner's checkResponse returns
 * false, a body with at least one byte is cached through saveBytes, and a missing or empty body
 * sets error -6.
 */
package com.braranor.read;

final class CachedIndexCallback extends AbstractHttpHandler2
{
  private OnlineUserEventListTask owner;

  CachedIndexCallback(OnlineUserEventListTask paramOnlineUserEventListTask)
  {
    this.owner = paramOnlineUserEventListTask;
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
