/*
 * Handler that applies FunRatingActivity updates by message code. 0 starts the rating loader, and
 * 1 shows a long toast and refreshes the empty view. 2 hands the activity's current rating list to
 * the adapter and refreshes the empty view, and 3 forces a rating update. Any other code is
 * ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.FunRatingActivity;

import java.util.List;

public final class RatingHandler extends Handler
{

    public RatingHandler(FunRatingActivity funratingactivity)
    {
        activity = funratingactivity;
    }

    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 0: // '\0'
            FunRatingActivity.startRatingLoader(activity);
            break;

        case 1: // '\001'
            Toast.makeText(activity.getApplicationContext(), R.string.book_user_btn_download, Toast.LENGTH_LONG).show();
            FunRatingActivity.updateEmptyView(activity);
            break;

        case 2: // '\002'
            UserListAdapter bookListAdapter = FunRatingActivity.getAdapter(activity);
            List ratingList = FunRatingActivity.getRatingList(activity);
            bookListAdapter.setUsers(ratingList);
            FunRatingActivity.updateEmptyView(activity);
            break;

        case 3: // '\003'
            FunRatingActivity.forceRatingUpdate(activity, true);
            break;
        }
    }

    private FunRatingActivity activity;
}
