/*
 * Click listener that hides the reader's brightness settings panel by setting it invisible and
 * then starting the platform fade_out animation on it; the clicked view is ignored, and the
 * behaviour matches BrightSettingCloseListener.
 */
package com.braranor.read;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.braranor.read.activity.BookReaderActivity;

public final class BrightSettingDismissListener implements View.OnClickListener {
	final BookReaderActivity activity;

	public BrightSettingDismissListener(BookReaderActivity bookreaderactivity) {
		activity = bookreaderactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.llShowBrightSetting.setVisibility(View.INVISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity.context,
				android.R.anim.fade_out);
		activity.llShowBrightSetting.startAnimation(animation);
	}
}
