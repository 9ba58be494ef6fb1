/*
 * Finishes the WebkitReaderActivity it was built with when the view is tapped.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.WebkitReaderActivity;

public final class WebkitCloseListener implements View.OnClickListener {

	private WebkitReaderActivity activity;
	
	public WebkitCloseListener(WebkitReaderActivity a) {
		this.activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
