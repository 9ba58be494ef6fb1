/*
 * Closes the rating screen on click by calling finishWithResult with 2, the result for leaving
 * without commenting, as opposed to the 1 that RatingHandler2 sends on its ok message.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MyRatingActivity;

public final class RatingStateClickListener implements View.OnClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public RatingStateClickListener(MyRatingActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(View v) {
		/* 退出界面，如果用户不想评论 */
		MyRatingActivity.finishWithResult(activity, 2);
	}
	
	private MyRatingActivity activity;
}
