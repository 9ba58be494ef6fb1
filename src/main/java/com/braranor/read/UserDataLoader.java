/*
 * Runnable that calls readUserFile on the book user activity; the caller chooses the thread it
 * runs on.
 */
package com.braranor.read;

import com.braranor.read.activity.BookUserActivity;

public final class UserDataLoader implements Runnable {
    public UserDataLoader(final BookUserActivity uma) {
    	this.activity = uma;
    }
    
    @Override
    public final void run() {
        this.activity.readUserFile();
    }
    
    final BookUserActivity activity;
}
