/*
 * Handles the menu's share button by calling finShareMenu(false), while the share-target listeners
 * pass true once they have shared.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

/**
 * Click the menu's share button
 * 
 */
public final class ShareButtonListener implements View.OnClickListener {

	final MainActivity activity;

	public ShareButtonListener(MainActivity c) {
		activity = c;
	}

	@Override
	public void onClick(View v) {
		MainActivity.log.trace("llShare");
		activity.finShareMenu(false);
	}

}
