/*
 * Handles messages for the rating screen: code 0 logs and finishes the activity with result 1 via
 * finishWithResult; every other code is ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.fun.activity.MyRatingActivity;

public final class RatingHandler2 extends Handler {
	public RatingHandler2(MyRatingActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Customlize Msg/Handler
	 * */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			MyRatingActivity.getLogger().debug("get ok msg");
			MyRatingActivity.finishWithResult(activity, 1);
			break;
		}
	}
	
	private MyRatingActivity activity;
}
