/*
 * Animation listener that hides the reader's tutorial layout once the animation it is attached to
 * ends; start and repeat events do nothing.
 */
package com.braranor.read;

import android.view.View;
import android.view.animation.Animation;

import com.braranor.read.activity.BookReaderActivity;

public final class TutorialAnimationListener implements Animation.AnimationListener {
	final BookReaderActivity activity;

	public TutorialAnimationListener(BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.tutorialLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
