/*
 * Dialog choice listener for the list order. It stores the picked index in the activity, clears
 * the list, and makes that index FunListManager's default order. It then calls loadFunList with 1.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class ItemSelectAltListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	public ItemSelectAltListener(MainActivity parent) {
		this.activity = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.getLogger().info("onclick item:" + which);
		MainActivity.setFunOrderSelection(activity, Integer.valueOf(which));
		MainActivity.resetFunList(activity);
		FunListManager.setDftOrder(which);
		MainActivity.loadFunList(activity, 1);
	}
}
