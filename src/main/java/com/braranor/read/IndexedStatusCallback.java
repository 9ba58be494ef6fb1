/*
 * Completion handler for an OnlineRatingStatusTask: once checkResponse returns false, a non-empty
 * body is read by parseResponse through a ByteArrayInputStream with a null encoding, otherwise
 * error -6 is recorded.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class IndexedStatusCallback extends AbstractHttpHandler2
{
  private OnlineRatingStatusTask owner;

  IndexedStatusCallback(OnlineRatingStatusTask paramOnlineRatingStatusTask)
  {
    this.owner = paramOnlineRatingStatusTask;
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
