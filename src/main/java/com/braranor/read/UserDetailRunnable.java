/*
 * Runs the base user data load for the given UserDetailActivity, for example on a worker thread.
 */
package com.braranor.read;

import com.braranor.fun.activity.UserDetailActivity;

public final class UserDetailRunnable implements Runnable {
	
	private UserDetailActivity activity;

	public UserDetailRunnable(UserDetailActivity a) {
		this.activity = a;
	}

	@Override
	public final void run() {
		UserDetailActivity.loadUserBase(this.activity);
	}
}
