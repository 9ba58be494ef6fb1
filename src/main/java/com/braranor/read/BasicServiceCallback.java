/*
 * Service callback that passes only the result Bundle to the activity's onServiceCallback, ignores
 * type, URL, data, event and id, and always returns true.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.BasicActivity;

public final class BasicServiceCallback extends TaskCallback {
	final BasicActivity activity;
	
	public BasicServiceCallback(BasicActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final boolean bkServiceCallback(int type, String url, String data, int event, String xid, Bundle b) {
        activity.onServiceCallback(b);
        return true;
    }
}
