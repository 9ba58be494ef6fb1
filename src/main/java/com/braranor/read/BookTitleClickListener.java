/*
 * Click listener that logs the tap, then has MainActivity's static showBookTitle helper act on the
 * activity passed in at construction.
 */
package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MainActivity;

public final class BookTitleClickListener implements OnClickListener {
	private MainActivity activity;
	
	public BookTitleClickListener(MainActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		MainActivity.getLogger().info("on book title click");
		
        MainActivity.showBookTitle(activity);
	}
}
