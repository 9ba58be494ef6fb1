/*
 * A Runnable that calls MyMoneyActivity.reload on the stored activity when run, letting a thread
 * or handler trigger the reload.
 */
package com.braranor.read;

import com.braranor.fun.activity.MyMoneyActivity;

public final class MyMoneyRefreshTask implements Runnable {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public MyMoneyRefreshTask(MyMoneyActivity c) {
		activity = c;
	}

	@Override
	public final void run() {
		MyMoneyActivity.reload(activity);
	}
	
	private MyMoneyActivity activity;
}
