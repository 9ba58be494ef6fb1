/*
 * Clears the rating comment box on click, but only while the activity's canPost flag is set; it
 * empties the edit text and then sets the flag to false, so a second click does nothing until
 * something sets canPost again.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MyRatingActivity;

public final class RatingClearClickListener implements View.OnClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public RatingClearClickListener(MyRatingActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		// 清空按钮事件
		MyRatingActivity.getLogger().debug("onClick");
		if (MyRatingActivity.getCanPost(activity)) {
			MyRatingActivity.getEditText(activity).setText("");
			MyRatingActivity.setCanPost(activity, false);
		}
	}
	
	private MyRatingActivity activity;
}
