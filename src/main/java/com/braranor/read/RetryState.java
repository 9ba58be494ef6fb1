/*
 * Holder for a retry counter and a last retry time, both starting at 0, tied to an author book
 * activity.
 */
package com.braranor.read;

import com.braranor.read.activity.AuthorBookActivity;

public final class RetryState {
	public long lastTime;
	public int tryCount;
	final AuthorBookActivity activity;
	
	private RetryState(AuthorBookActivity activity) {
		this.activity = activity;
		lastTime = 0;
		tryCount = 0;
	}
	
	public RetryState(AuthorBookActivity activity,
			AuthorBookBackListener authorbookbacklistener) {
		// Delegates to the private constructor; the listener argument is not stored.
		this(activity);
	}
}
