/*
 * Runnable that calls FunRatingActivity.reloadRatingList for the held activity each time it runs,
 * so the reload can be posted to a thread or handler.
 */
package com.braranor.read;

import com.braranor.fun.activity.FunRatingActivity;

public final class RatingListLoader
        implements Runnable
{

    public RatingListLoader(FunRatingActivity funratingactivity)
    {
        activity = funratingactivity;
    }

    public final void run()
    {
        FunRatingActivity.reloadRatingList(activity);
    }

    private FunRatingActivity activity;
}
