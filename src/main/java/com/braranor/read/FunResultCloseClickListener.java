/*
 * Finishes the SearchFunResultActivity passed to the constructor whenever the bound view is
 * clicked, closing the result screen and dropping back to the previous screen in the task.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.SearchFunResultActivity;

public final class FunResultCloseClickListener implements View.OnClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public FunResultCloseClickListener(SearchFunResultActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

	private SearchFunResultActivity activity;
}
