/*
 * Holds a retry time and an attempt count tied to an online search activity, both zero at
 * construction. Callers read and update the public fields directly.
 */
package com.braranor.read;

import com.braranor.read.activity.OnlineSearchBookActivity;

public final class SearchRetryState {
	final OnlineSearchBookActivity activity;

	private SearchRetryState(OnlineSearchBookActivity xiActivity) {
		activity = xiActivity;
		lastTime = 0L;
		tryCount = 0;
	}

	public SearchRetryState(OnlineSearchBookActivity xiActivity, FinishOnClickListener listener) {
		this(xiActivity);
	}

	public long lastTime;
	public int tryCount;
}
