/*
 * Handler that, on any incoming message whatever its what code, asks the activity's ad manager to
 * show an ad, but only while m_bAdShown is set and a manager exists.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.read.activity.BasicActivity;

public final class AdRefreshHandler extends Handler {
	final BasicActivity activity;

	public AdRefreshHandler(BasicActivity baseactivity) {
		super();
		activity = baseactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.m_bAdShown) {
			if (activity.m_adMgr != null) {
				activity.m_adMgr.showAd();
			}
		}
		super.handleMessage(message);
	}
}
