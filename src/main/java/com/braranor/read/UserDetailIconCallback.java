/*
 * Routes image callbacks for the user detail screen. Book covers go to checkOnlineBookCover, and
 * user icons go to checkUserIcon with either the fan or the friend download callback.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class UserDetailIconCallback implements BookCallback2 {
	final UserDetailActivity activity;

	public UserDetailIconCallback(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void bookCallback(String bookId, String bookLogo) {
		activity.checkOnlineBookCover(bookId, bookLogo);
	}

	public final void userCallback(String userId, String userLogo) {
		// Tab 4 is the one whose items come from fanList, as in UserDetailItemClickListener; every
		// other tab uses the friend callback.
		if (4 == activity.currentTab)
			activity.checkUserIcon(userId, userLogo, activity.fanIconDlCb);
		else
			activity.checkUserIcon(userId, userLogo, activity.friendIconDlCb);
	}
}
