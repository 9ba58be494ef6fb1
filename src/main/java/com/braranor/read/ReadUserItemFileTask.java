/*
 * Runnable that calls readUserItemFile on the given user detail activity, so the item read can be
 * posted or run anywhere.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class ReadUserItemFileTask implements Runnable {
	final UserDetailActivity activity;

	public ReadUserItemFileTask(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		activity.readUserItemFile();
	}
}
