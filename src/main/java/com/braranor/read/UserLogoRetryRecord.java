/*
 * Holds a last time and a try count for a book user activity, both starting at 0; the public
 * constructor delegates to the private one.
 */
package com.braranor.read;

import com.braranor.read.activity.BookUserActivity;

public final class UserLogoRetryRecord {
    final BookUserActivity activity;
    public long lastTime;
    public int tryCount;
    private UserLogoRetryRecord(final BookUserActivity uma) {
    	this.activity = uma;
        lastTime = 0;
        tryCount = 0;
    }

    public UserLogoRetryRecord(final BookUserActivity uma, final UserBackClickListener ignored) {
        this(uma);
    }
}
