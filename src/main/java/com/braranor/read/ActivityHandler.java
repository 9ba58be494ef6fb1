/*
 * Handler bound to a BasicActivity that takes no action of its own: each message is passed
 * straight on to the base Handler.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.fun.activity.BasicActivity;

public final class ActivityHandler extends Handler{
	
	private BasicActivity activity;
	
	public ActivityHandler(BasicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		BasicActivity act = activity;
		
		super.handleMessage(msg);
	}
}
