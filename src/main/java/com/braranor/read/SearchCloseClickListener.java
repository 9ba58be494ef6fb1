/*
 * Finishes the SearchActivity handed to the constructor when its bound view is clicked, closing
 * the search screen and returning to the previous screen in the task.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.SearchActivity;

public final class SearchCloseClickListener implements View.OnClickListener {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public SearchCloseClickListener(SearchActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
	
	private SearchActivity activity;
}
