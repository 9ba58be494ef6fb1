/*
 * Completion handler for a BookCoverTask: when the owner's checkResponse returns false, a
 * non-empty body goes to cacheBookCover, and a null or empty body sets error -6.
 */
package com.braranor.read;

final class LoaderCallback extends AbstractHttpHandler2
{
  private BookCoverTask owner;

  LoaderCallback(BookCoverTask paramBookCoverTask)
  {
    this.owner = paramBookCoverTask;
  }

  @Override
  protected final void onComplete()
  {
    if (!this.owner.checkResponse(this))
    {
      if ((this.responseBody != null) && (this.responseBody.length > 0))
        this.owner.cacheBookCover(this.responseBody);
      else
        this.owner.setError(-6, this.owner.context.getString(R.string.error_server_return_illform) + " empty");
    }
  }
}
