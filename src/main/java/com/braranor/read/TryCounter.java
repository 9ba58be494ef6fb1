/*
 * Holds a public last-time value and a public try count, both starting at zero, together with the
 * user detail activity passed in at construction.
 */
package com.braranor.read;

import com.braranor.read.activity.UserDetailActivity;

public final class TryCounter {
	final UserDetailActivity activity;

	private TryCounter(UserDetailActivity activity) {
		this.activity = activity;
		this.lastTime = 0;
		this.tryCount = 0;
	}

	public TryCounter(UserDetailActivity activity, UserDetailFinishListener userDetailFinishListener) {
		this(activity);
	}

	public long lastTime;
	public int tryCount;

}
