/*
 * Animation listener whose start, repeat and end callbacks all do nothing, so an animation it is
 * set on gets no side effects from it.
 */
package com.braranor.read;

import android.view.animation.Animation;

import com.braranor.read.activity.MainActivity;

public final class EmptyAnimationListener2 implements Animation.AnimationListener {
    public EmptyAnimationListener2(final MainActivity ma) {
    	this.activity = ma;
    }
    @Override
    public final void onAnimationStart(Animation animation){}
    @Override
    public final void onAnimationRepeat(Animation animation){}
    @Override
    public final void onAnimationEnd(Animation animation){}
    
    final MainActivity activity;
}
