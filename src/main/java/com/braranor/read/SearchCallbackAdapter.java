/*
 * Forwards book cover callbacks to the online search activity's checkOnlineBookCover. User icon
 * callbacks are not acted on here; they are only logged.
 */
package com.braranor.read;

import com.braranor.read.activity.OnlineSearchBookActivity;

public final class SearchCallbackAdapter implements BookCallback2 {
	final OnlineSearchBookActivity activity;

	public SearchCallbackAdapter(OnlineSearchBookActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void bookCallback(String bookId, String bookLogo) {
		activity.checkOnlineBookCover(bookId, bookLogo);
	}

	public final void userCallback(String userId, String userLogo) {
		OnlineSearchBookActivity.log.fatal("Adaptor ask to download userId: " + userId
				+ ", sysIconId: " + userLogo);
	}
}
