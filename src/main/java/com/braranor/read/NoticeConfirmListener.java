/*
 * Dialog button listener that logs the confirmation and passes its MainActivity to
 * MainActivity.onNoticeConfirm, whatever button index arrives.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class NoticeConfirmListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	public NoticeConfirmListener(MainActivity parent) {
		this.activity = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.getLogger().info("ok to notice");
		MainActivity.onNoticeConfirm(activity);
	}
}
