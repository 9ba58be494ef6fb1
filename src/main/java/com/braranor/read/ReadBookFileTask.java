/*
 * Runnable that calls readBookFile on the given user detail activity, so the read can be posted or
 * run anywhere.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class ReadBookFileTask implements Runnable {
	final UserDetailActivity activity;

	public ReadBookFileTask(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		activity.readBookFile();
	}
}
