/*
 * Logs clicks on an AuthorBookActivity's list. It checks that the activity's list view exists,
 * fetches the BookItem at the clicked position from the activity's book list, and logs when that
 * entry is null. No other action is taken on a click.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.AuthorBookActivity;

public final class AuthorBookItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    private AuthorBookActivity activity;

    public AuthorBookItemClickListener(AuthorBookActivity authorbookactivity)
    {
        activity = authorbookactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        AuthorBookActivity.getLogger().debug((new StringBuilder()).append("onItemClick,pos:").append(i).toString());
        if(AuthorBookActivity.getListView(activity) == null)
        {
            AuthorBookActivity.getLogger().debug("onItemClick,listView is null");
            return;
        }
        // The click position indexes the book list directly, so it must lie within the list's
        // size.
        BookItem bookitem = (BookItem)AuthorBookActivity.getBookList(activity).get(i);
        if(bookitem == null)
            AuthorBookActivity.getLogger().debug((new StringBuilder()).append("onItemClick,la bookItem is null,position:").append(i).toString());
    }
}
