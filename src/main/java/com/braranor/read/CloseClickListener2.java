/*
 * Closes the reader activity by calling finish on it each time the attached view is clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.WebkitReaderActivity;

public final class CloseClickListener2 implements View.OnClickListener {
    final WebkitReaderActivity activity;
	
	public CloseClickListener2(WebkitReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();	
	}
}
