/*
 * Search button listener that reloads contacts filtered by the keyword typed into the activity's
 * input.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.InviteFriendActivity;

public final class InviteSearchClickListener
        implements android.view.View.OnClickListener
{

    public InviteSearchClickListener(InviteFriendActivity invitefriendactivity)
    {
        activity = invitefriendactivity;
    }

    public final void onClick(View v)
    {
        String keywordString = InviteFriendActivity.getKeywordInput(activity).getText().toString();
        // Trimming makes whitespace-only input empty, and empty input is passed as a null keyword,
        // the same call ContactLoadRunnable makes.
        keywordString = keywordString.trim();
        InviteFriendActivity.getLogger().infoIfEnabled((new StringBuilder("keyword:")).append(keywordString).toString());
        if(keywordString != null && !keywordString.equals(""))
            InviteFriendActivity.loadContactsFor(activity, keywordString);
        else
            InviteFriendActivity.loadContactsFor(activity, (String)null);
    }

    private InviteFriendActivity activity;
}
