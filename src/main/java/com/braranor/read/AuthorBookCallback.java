/*
 * Adapter callback for the author book screen. Book requests pass their id and URL to the
 * activity's cover check. User requests are only logged as errors, and nothing is downloaded for
 * them.
 */
package com.braranor.read;

import com.braranor.read.activity.AuthorBookActivity;

public final class AuthorBookCallback implements BookCallback2 {
	final AuthorBookActivity activity;
	
	public AuthorBookCallback(AuthorBookActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void bookCallback(String bookId, String bookURL) {
        activity.checkOnlineBookCover(bookId, bookURL);
    }

    public final void userCallback(String userId, String userUrl) {
    	AuthorBookActivity.log.error("Adaptor ask to download userId: " + userId + ""
                + userUrl);
    }
}
