/*
 * Runnable that reloads the consume list of its MyConsumeActivity each time it is run.
 */
package com.braranor.read;

import com.braranor.fun.activity.MyConsumeActivity;

public final class ConsumeLoadRunnable implements Runnable {
	private MyConsumeActivity activity;
	
	public ConsumeLoadRunnable(MyConsumeActivity parent) {
		this.activity = parent;
	}
	
	public final void run() {
		MyConsumeActivity.reloadConsumeList(activity);
	}
}
