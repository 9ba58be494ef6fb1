/*
 * Runnable that, on whatever thread runs it, makes the author book activity read its author book
 * file.
 */
package com.braranor.read;

import com.braranor.read.activity.AuthorBookActivity;

public final class AuthorBookLoadRunnable implements Runnable {
	final AuthorBookActivity activity;
	
	public AuthorBookLoadRunnable(AuthorBookActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
        activity.readAuthorBookFile();
    }
}
