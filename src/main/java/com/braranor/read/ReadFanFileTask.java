/*
 * Runnable that calls readFanFile on the given user detail activity, so the read can be posted or
 * run anywhere.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class ReadFanFileTask implements Runnable {
	final UserDetailActivity activity;

	public ReadFanFileTask(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		activity.readFanFile();
	}
}
