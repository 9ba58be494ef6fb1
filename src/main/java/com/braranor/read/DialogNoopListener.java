/*
 * Dialog button listener that takes no action, for buttons that need a listener but nothing else;
 * the stored activity is not read.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;

/**
 * do nothing
 * 
 * 
 */
public final class DialogNoopListener implements
		android.content.DialogInterface.OnClickListener {

	final MainActivity activity;

	public DialogNoopListener(MainActivity c) {
		activity = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
