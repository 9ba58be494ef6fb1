/*
 * Click listener that logs the tap and opens InviteFriendActivity with an explicit intent. The
 * intent is built from MpActivity's application context and started from the MpActivity itself.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.InviteFriendActivity;
import com.braranor.fun.activity.MpActivity;

public final class InviteClickListener implements OnClickListener {
	private MpActivity activity;
	
	public InviteClickListener(MpActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		MpActivity.getLogger().info("on click to invite friend");
		Intent intent = new Intent();
		intent.setClass(MpActivity.getAppContext(activity), InviteFriendActivity.class);
        activity.startActivity(intent);
	}
}
