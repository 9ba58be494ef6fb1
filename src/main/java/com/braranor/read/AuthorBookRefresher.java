/*
 * Runnable that, when run, asks AuthorBookActivity to reload the books of the activity it was
 * given.
 */
package com.braranor.read;

import com.braranor.fun.activity.AuthorBookActivity;

public final class AuthorBookRefresher implements Runnable {

	private AuthorBookActivity activity;

	public AuthorBookRefresher(AuthorBookActivity c) {
		activity = c;
	}

	@Override
	public void run() {
		AuthorBookActivity.reloadBooks(activity);
	}

}
