/*
 * On click, asks the activity to share to Weixin with target code 1 and the user id, then closes
 * the share menu with finShareMenu(true).
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

/**
 * share moments
 * 
 * 
 */
public final class WeixinMomentsShareListener implements View.OnClickListener {

	final MainActivity activity;
	final String userId;

	public WeixinMomentsShareListener(MainActivity c, String uid) {
		activity = c;
		userId = uid;
	}

	@Override
	public void onClick(View v) {
		MainActivity.log.trace("llSharePengyouquan");
		activity.shareToWeixin(1, userId);
		activity.finShareMenu(true);
	}
}
