/*
 * Callback for user icon downloads. bookCallback does nothing, while userCallback passes status
 * and url to checkUserIcon together with the activity's userIconDlCb.
 */
package com.braranor.read;

import com.braranor.read.activity.BookUserActivity;

public final class UserLogoDownloadCallback implements BookCallback2 {
    public UserLogoDownloadCallback(final BookUserActivity uma) {
    	this.activity = uma;
    }
    @Override
    public final void bookCallback(String status, String url) {
    }
    public final void userCallback(String status, String url) {
    	this.activity.checkUserIcon(status, url, this.activity.userIconDlCb);  	
    }
    final BookUserActivity activity;
}
