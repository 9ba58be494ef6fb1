/*
 * Runnable that calls readUserBaseFile on the given user detail activity, so the base-data read
 * can be posted or run anywhere.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class ReadUserBaseFileTask implements Runnable {
	final UserDetailActivity activity;

	public ReadUserBaseFileTask(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		activity.readUserBaseFile();
	}
}
