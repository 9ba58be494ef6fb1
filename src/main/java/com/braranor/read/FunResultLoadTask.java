/*
 * A Runnable that calls SearchFunResultActivity.loadBookList on the stored activity, so the load
 * runs on whichever thread or handler runs this task.
 */
package com.braranor.read;

import com.braranor.fun.activity.SearchFunResultActivity;

public final class FunResultLoadTask implements Runnable {
	/*****************************************************************************************************
	 * Constructor
	 * */	
	public FunResultLoadTask(SearchFunResultActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		SearchFunResultActivity.loadBookList(activity);
	}
	
	private SearchFunResultActivity activity;
}
