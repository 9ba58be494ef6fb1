/*
 * A Runnable that calls SearchActivity.loadKeywords with the stored activity and the force flag
 * fixed at construction, so each task runs one keyword load.
 */
package com.braranor.read;

import com.braranor.fun.activity.SearchActivity;

public final class SearchLoadTask implements Runnable {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public SearchLoadTask(SearchActivity a, boolean force) {
		activity = a;
		forceRefresh = force;
	}

	@Override
	public final void run() {
		SearchActivity.loadKeywords(activity, forceRefresh);
	}
	
	private boolean forceRefresh;
	private SearchActivity activity;
}
