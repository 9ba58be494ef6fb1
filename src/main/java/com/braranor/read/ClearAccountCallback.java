/*
 * Completion handler for a ConfigFileFetcher: when the owner's checkResponse returns false, a
 * non-empty body is handed to its saveBytes, otherwise error -6 is set with an "empty" message.
 */
package com.braranor.read;

final class ClearAccountCallback extends AbstractHttpHandler2
{
  private ConfigFileFetcher owner;

  ClearAccountCallback(ConfigFileFetcher paramConfigFileFetcher)
  {
    this.owner = paramConfigFileFetcher;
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
