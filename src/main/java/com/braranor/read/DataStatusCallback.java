/*
 * Completion handler for an OnlineRemoveBookAdTask: when checkResponse on the owner returns false,
 * a non-empty body is parsed by parseResponse from a ByteArrayInputStream, and an absent or empty
 * body sets error -6.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class DataStatusCallback extends AbstractHttpHandler2
{
  private OnlineRemoveBookAdTask owner;

  DataStatusCallback(OnlineRemoveBookAdTask paramOnlineRemoveBookAdTask)
  {
    this.owner = paramOnlineRemoveBookAdTask;
  }

  @Override
  protected final void onComplete()
  {
    if (!this.owner.checkResponse(this))
    {
      if ((this.responseBody != null) && (this.responseBody.length > 0))
        this.owner.parseResponse(new ByteArrayInputStream(this.responseBody), null);
      else
        this.owner.setError(-6, this.owner.context.getString(R.string.error_server_return_illform) + " empty");
    }
  }
}
