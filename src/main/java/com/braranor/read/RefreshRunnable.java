/*
 * Runnable that reloads MpActivity's list through its static reloadMpList helper each time it
 * runs.
 */
package com.braranor.read;

import com.braranor.fun.activity.MpActivity;

public final class RefreshRunnable implements Runnable {
	private MpActivity activity;
	
	public RefreshRunnable(MpActivity parent) {
		this.activity = parent;
	}
	
	public final void run() {
		MpActivity.reloadMpList(activity);
	}
}
