/*
 * Finishes the UserDetailActivity passed in when the bound view is clicked, closing that screen;
 * the listener keeps the reference for its whole life.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.UserDetailActivity;

public final class UserDetailCloseClickListener implements View.OnClickListener {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public UserDetailCloseClickListener(UserDetailActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
	
	private UserDetailActivity activity;
}
