/*
 * Receives the result Bundle of a user icon download. When errcode is 0 or absent, it posts empty
 * message 7 to the activity's mHander; a nonzero errcode is only logged with the url, and a null
 * bundle does nothing.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.UserDetailActivity;

public final class UserIconCallback7 extends BkServiceCallbackStub2 {
    final UserDetailActivity activity;

    public UserIconCallback7(UserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(Bundle data) {
        if (data != null) {
            String action = data.getString("__action");
            // A missing errcode defaults to 0 and is treated as a successful download.
            int errcode = data.getInt("errcode", 0);
            String url = data.getString("url");

            if (errcode != 0) {
                UserDetailActivity.log.fatal("download user icon failed!url:"+url);
            }
            else {
                UserDetailActivity.log.verbose("download user icon ok! url="+url);
                activity.mHander.sendEmptyMessage(7);
            }
        }
    }
}
