package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.braranor.fun.activity.MainActivity;

public final class RefreshClickListener implements OnClickListener {
	private MainActivity activity;
	
	public RefreshClickListener(MainActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		MainActivity.getLogger().debug("llRefresh is clicked!");
		// Reloads using the activity's current keyword, categories, time range, order and page; the
		// last argument is always 0 here.
		activity.helper.getBookList(MainActivity.getKeyword(activity), MainActivity.getCatIds(activity), MainActivity.getTimeRange(activity), 
			MainActivity.getFunOrder(activity), MainActivity.getCurrentPageIndex(activity), 0);
		Toast.makeText(activity, R.string.refresh_tip, Toast.LENGTH_SHORT).show();
	}
}
