/*
 * Click listener that finishes the MpActivity it holds when the view is tapped.
 */
package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MpActivity;

public final class FinishClickListener implements OnClickListener {
	private MpActivity activity;
	
	public FinishClickListener(MpActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		activity.finish();
	}
}
