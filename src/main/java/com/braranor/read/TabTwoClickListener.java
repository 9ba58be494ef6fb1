/*
 * Switches the user detail activity to its second tab by calling switchTabView(2) each time the
 * attached view is clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.UserDetailActivity;

public final class TabTwoClickListener implements View.OnClickListener {
	final UserDetailActivity activity;

	public TabTwoClickListener(UserDetailActivity activity) {
		this.activity =activity;
	}

	@Override
	public final void onClick(View v) {
		activity.switchTabView(2);
	}
}
