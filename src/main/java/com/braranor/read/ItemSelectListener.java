/*
 * Dialog choice listener for the time range. It stores the picked index and clears the list. It
 * saves the activity's resulting time range, not the raw index, as FunListManager's default, then
 * calls loadFunList with 1.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class ItemSelectListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	public ItemSelectListener(MainActivity parent) {
		this.activity = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.getLogger().info("onclick item:" + which);
		MainActivity.setTimeRangeSelection(activity, Integer.valueOf(which));
		MainActivity.resetFunList(activity);
		FunListManager.setDftTimeRange(MainActivity.getTimeRange(activity).intValue());
		MainActivity.loadFunList(activity, 1);
	}
}
