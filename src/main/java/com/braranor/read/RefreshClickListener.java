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
		// Reloads using the activity's current book type, sort, time range, filter and page; the
		// last argument is always 0 here.
		activity.helper.loadList(MainActivity.getBookType(activity), MainActivity.getSortType(activity), MainActivity.getTimeRange(activity), 
			MainActivity.getFilterType(activity), MainActivity.getPageId(activity), 0);
		Toast.makeText(activity, R.string.refresh_tip, Toast.LENGTH_SHORT).show();
	}
}
