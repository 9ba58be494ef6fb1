/*
 * Closes the about screen when its bound view is clicked, by calling finish on the AboutActivity
 * handed to the constructor, which the listener keeps for its whole life.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.AboutActivity;

public final class AboutCloseClickListener implements View.OnClickListener {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public AboutCloseClickListener(AboutActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

	private AboutActivity activity;
}
