/*
 * Item click listener for the rating list that logs the clicked position and looks up the BookInfo
 * at that position in the activity's rating list. It returns early with a debug log when the list
 * view or the entry is null, and returns without further action otherwise.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.FunRatingActivity;

public final class RatingItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    public RatingItemClickListener(FunRatingActivity funratingactivity)
    {
        activity = funratingactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view,
            int position, long id)
    {
        FunRatingActivity.getLogger().debug((new StringBuilder(
                "onItemClick,pos:")).append(position).toString());
        if(FunRatingActivity.getListView(activity) == null)
        {
            FunRatingActivity.getLogger().debug("onItemClick,listView is null");
            return;
        }
        // The entry is read from getRatingList by position, so the list must hold at least
        // position + 1 entries, or get throws IndexOutOfBoundsException.
        BookInfo bookInfo = (BookInfo)FunRatingActivity.getRatingList(activity).get(
                position);
        if(bookInfo == null)
        {
            FunRatingActivity.getLogger().debug(
                    (new StringBuilder("onItemClick,la BookRatingItem is null,position:"))
                            .append(position).toString());
            return;
        }
        else
        {
            return;
        }
    }

    private FunRatingActivity activity;
}
