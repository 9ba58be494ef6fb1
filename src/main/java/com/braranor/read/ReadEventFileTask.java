/*
 * Runnable that calls readEventFile on the given user detail activity, so the read can be posted
 * or run anywhere.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class ReadEventFileTask implements Runnable {
	final UserDetailActivity activity;

	public ReadEventFileTask(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		activity.readEventFile();
	}
}
