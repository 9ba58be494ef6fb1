/*
 * Click listener that logs the tap and opens SearchActivity with an explicit intent. The intent is
 * built from MainActivity's application context and started from the MainActivity.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.activity.SearchActivity;

public final class SearchClickListener implements OnClickListener {
	private MainActivity activity;
	
	public SearchClickListener(MainActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		MainActivity.getLogger().debug("llSearch is clicked!");
		Intent intent = new Intent();
		intent.setClass(MainActivity.getAppContext(activity), SearchActivity.class);
        activity.startActivity(intent);
	}
}
