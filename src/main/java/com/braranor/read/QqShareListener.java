/*
 * On click, builds a share bundle with a target link, a title, the local logo image, a summary
 * ending in the user id and an app name. It passes the bundle to the activity's mShareQq with
 * qqIui as listener, then closes the share menu with finShareMenu(true).
 */
package com.braranor.read;

import android.os.Bundle;
import android.view.View;

import com.braranor.read.activity.MainActivity;

/**
 * Share to QQ
 * 
 * 
 */
public final class QqShareListener implements View.OnClickListener {

	final MainActivity activity;
	final String userId;

	public QqShareListener(MainActivity c, String uid) {
		activity = c;
		userId = uid;
	}

	@Override
	public void onClick(View v) {
		MainActivity.log.trace("llShareQq");
		final Bundle params = new Bundle();
		params.putString("targetUrl", "http://cl1.share.example");
		params.putString("title", activity.mContext.getString(R.string.please_meet_my_friend1));
		params.putString("imageLocalUrl",UrlBuilder.getLogoImagePath());
		// The summary is the localized invitation text followed directly by userId, with no
		// separator.
		params.putString("summary",activity.mContext.getString(R.string.please_meet_my_friend21)+userId);
		params.putString("appName","书客");
		activity.mShareQq.shareToQQ(activity, params, activity.qqIui);
		activity.finShareMenu(true);
	}
}
