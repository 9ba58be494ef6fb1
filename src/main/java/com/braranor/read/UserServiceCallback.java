/*
 * Service callback for the user icon download. A nonzero errcode in the result bundle is logged as
 * an error, while 0 or a missing errcode logs success and sends message 2 to the activity's
 * mHander; a null bundle does nothing.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.BookUserActivity;

public final class UserServiceCallback extends BkServiceCallbackStub2 {
    public UserServiceCallback(final BookUserActivity uma) {
    	this.activity = uma;
    }
    
    @Override
    public final void callback(Bundle result) {
        if (result != null) {
            String action = result.getString("__action");
            int errCode = result.getInt("errcode", 0);
            String url = result.getString("url");
            if (errCode != 0) {
                BookUserActivity.log.error("download user icon failed!url:" + url);
            } else {
                BookUserActivity.log.info("download user icon ok! url="+url);
                this.activity.mHander.sendEmptyMessage(2);
            }
        }
    }
    final BookUserActivity activity;
}
