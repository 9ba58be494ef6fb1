/*
 * Dialog button listener that logs a cancel and hands its activity to MainActivity.onCancelInvite;
 * the pressed button index is not consulted.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	
	public CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.getLogger().info("cancel");
		MainActivity.onCancelInvite(activity);
	}
}
