/*
 * Countdown that does nothing per tick. When it finishes, it hides the reader's floating menu with
 * a 900 ms fade if the menu is still visible, then clears the float-menu flag and closes the
 * options menu.
 */
package com.braranor.read;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.braranor.read.activity.BookReaderActivity;

public final class HideMenuTimer extends CountDownTimer {
	final BookReaderActivity activity;

	public HideMenuTimer(BookReaderActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		if (activity.llShowMenu.getVisibility() == View.VISIBLE) {
			activity.llShowMenu.setVisibility(View.INVISIBLE);
			Animation animation = AnimationUtils.loadAnimation(
					activity.context, android.R.anim.fade_out);
			animation.setDuration(900);
			activity.llShowMenu.startAnimation(animation);
		}
		// These steps run even when the menu was already hidden, so the flag and options menu are
		// reset either way.
		activity.isShowFloatMenuBar = false;
		activity.closeOptionsMenu();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
