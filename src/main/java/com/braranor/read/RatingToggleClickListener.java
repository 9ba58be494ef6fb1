/*
 * Flips the recommend flag on click, mirrors the new value onto the recommend checkbox and then
 * calls refreshRating, so the checkbox follows the flag rather than its own click state.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MyRatingActivity;

public final class RatingToggleClickListener implements View.OnClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public RatingToggleClickListener(MyRatingActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(View v) {
		/* 修改标志位状态 */
		if (MyRatingActivity.getRecommended(activity)) {
			MyRatingActivity.setRecommended(activity, false);
		} else {
			MyRatingActivity.setRecommended(activity, true);
		}

		/* 更新checkbox表现状态 */
		MyRatingActivity.getRecCheckBox(activity).setChecked(MyRatingActivity.getRecommended(activity));
		MyRatingActivity.refreshRating(activity);
	}

	private MyRatingActivity activity;
}
