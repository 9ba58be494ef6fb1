/*
 * Click listener that finishes the MyConsumeActivity it holds when the view is tapped, closing
 * that screen.
 */
package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MyConsumeActivity;

public final class ConsumeFinishListener implements OnClickListener {
	private MyConsumeActivity activity;
	
	public ConsumeFinishListener(MyConsumeActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		activity.finish();
	}
}
