/*
 * Animation listener whose start, repeat and end callbacks are empty and whose constructor keeps
 * no reference to the MainActivity it is given.
 */
package com.braranor.read;

import android.view.animation.Animation;

import com.braranor.fun.activity.MainActivity;

public final class MainAnimationListener2
        implements android.view.animation.Animation.AnimationListener
{

    public MainAnimationListener2(MainActivity mainactivity)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
