/*
 * Animation listener whose start, repeat and end callbacks all do nothing; the MainActivity passed
 * to its constructor is not kept.
 */
package com.braranor.read;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.braranor.fun.activity.MainActivity;

public final class EmptyAnimationListener implements AnimationListener {

	public EmptyAnimationListener(MainActivity context) {	}
	
	public final void onAnimationEnd(Animation pAnimation) {
		
	}

	public final void onAnimationRepeat(Animation pAnimation) {
		
	}

	public final void onAnimationStart(Animation pAnimation) {
		
	}
}
