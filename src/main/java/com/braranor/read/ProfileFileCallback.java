/*
 * Completion handler for an OnlineUserFriendListTask: when checkResponse on the owner returns
 * false, a body of at least one byte goes to saveBytes, and a null or empty body sets error -6.
 */
package com.braranor.read;

final class ProfileFileCallback extends AbstractHttpHandler2
{
  private OnlineUserFriendListTask owner;

  ProfileFileCallback(OnlineUserFriendListTask paramOnlineUserFriendListTask)
  {
    this.owner = paramOnlineUserFriendListTask;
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
