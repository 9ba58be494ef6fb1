/*
 * Click listener for the rating screen's right button that logs the activity's current rating
 * status and then calls startMyRating with false.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.FunRatingActivity;

public final class RatingSubmitClickListener
        implements android.view.View.OnClickListener
{

    public RatingSubmitClickListener(FunRatingActivity funratingactivity)
    {
        activity = funratingactivity;
    }

    public final void onClick(View v)
    {
        Logger logger = FunRatingActivity.getLogger();
        StringBuilder sb = (new StringBuilder("onclick right button, currentTab:"));
        // The status is only logged; startMyRating is called whatever its value.
        logger.debug(sb.append(FunRatingActivity.getRatingStatus(activity)).toString());
        FunRatingActivity.startMyRating(activity, false);
    }

    private FunRatingActivity activity;
}
