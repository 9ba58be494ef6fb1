/*
 * Dialog button listener that finishes the MainActivity it was built with, whichever button index
 * is passed.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class DialogFinishListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	
	public DialogFinishListener(MainActivity parent) {
		this.activity = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
