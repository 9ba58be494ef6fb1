/*
 * Back button listener that finishes the held FunRatingActivity when clicked, closing the rating
 * screen.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.FunRatingActivity;

public final class RatingBackClickListener
        implements android.view.View.OnClickListener
{

    public RatingBackClickListener(FunRatingActivity funratingactivity)
    {
        activity = funratingactivity;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }

    private FunRatingActivity activity;
}
