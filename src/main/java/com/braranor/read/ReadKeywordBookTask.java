/*
 * Runnable that calls readKeywordBookFile on the given online search activity, so the keyword read
 * can be posted or run anywhere.
 */
package com.braranor.read;

import com.braranor.read.activity.OnlineSearchBookActivity;

public final class ReadKeywordBookTask implements Runnable {
	final OnlineSearchBookActivity activity;

	public ReadKeywordBookTask(OnlineSearchBookActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void run() {
		activity.readKeywordBookFile();
	}
}
