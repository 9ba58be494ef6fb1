/*
 * Animation listener for MainActivity. All three callbacks are empty, so attaching it adds no
 * behavior at the start, repeat or end of an animation.
 */
package com.braranor.read;

import android.view.animation.Animation;

import com.braranor.read.activity.MainActivity;

public final class MainAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    public MainAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
