/*
 * Runnable that marks the activity's service as connected and then calls its onServiceConnected.
 */
package com.braranor.read;

import com.braranor.read.activity.BasicActivity;

public final class ServiceConnectRunnable implements Runnable {
	final BasicActivity activity;
	
	public ServiceConnectRunnable(BasicActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
        // The flag is set first so that code inside onServiceConnected already sees it as true.
        activity.m_bServiceConnected = true;
        activity.onServiceConnected();
    }
}
