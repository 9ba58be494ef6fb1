/*
 * On click, asks the activity to share to Weixin with target code 0 and the user id, then closes
 * the share menu with finShareMenu(true).
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

/**
 * Share weixin session
 * 
 * 
 */
public final class WeixinShareListener implements View.OnClickListener {

	final MainActivity activity;
	final String userId;

	public WeixinShareListener(MainActivity c, String uid) {
		activity = c;
		userId = uid;
	}

	@Override
	public void onClick(View v) {
		MainActivity.log.trace("llShareWeixin");
		activity.shareToWeixin(0, userId);
		activity.finShareMenu(true);
	}
}
