/*
 * Click listener that logs the tap, then has MainActivity's static showBookStatus helper act on
 * the activity passed in at construction.
 */
package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MainActivity;

public final class BookStatusClickListener implements OnClickListener {
	private MainActivity activity;
	
	public BookStatusClickListener(MainActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		MainActivity.getLogger().info("on book status button");
		
        MainActivity.showBookStatus(activity);
	}
}
