/*
 * Completion handler for an OnlineBookListTask: when the owner's checkResponse returns false, a
 * non-empty body is stored through saveBytes, and a null or empty body sets error -6.
 */
package com.braranor.read;

final class FullRequestCallback extends AbstractHttpHandler2
{
  private OnlineBookListTask owner;

  FullRequestCallback(OnlineBookListTask paramOnlineBookListTask)
  {
    this.owner = paramOnlineBookListTask;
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
