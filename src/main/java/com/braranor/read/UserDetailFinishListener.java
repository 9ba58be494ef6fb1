/*
 * Closes the user detail activity when the attached view is clicked, by calling finish on the
 * activity given to the constructor.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.UserDetailActivity;

public final class UserDetailFinishListener implements View.OnClickListener {
	public UserDetailFinishListener(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final UserDetailActivity activity;
}
