/*
 * Closes the online search activity when the attached view is clicked, by calling finish on the
 * activity given to the constructor.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.OnlineSearchBookActivity;

public final class FinishOnClickListener implements View.OnClickListener {
	final OnlineSearchBookActivity activity;

	public FinishOnClickListener(OnlineSearchBookActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
