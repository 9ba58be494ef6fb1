/*
 * Button listener that flips the activity's select-all flag and then reloads contacts so the list
 * reflects the new flag.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.InviteFriendActivity;

public final class InviteToggleClickListener
        implements android.view.View.OnClickListener
{

    public InviteToggleClickListener(InviteFriendActivity invitefriendactivity)
    {
        activity = invitefriendactivity;
    }

    public final void onClick(View v)
    {
        InviteFriendActivity.getLogger().infoIfEnabled(
                "on click to change flag");
        if(InviteFriendActivity.getSelectedAll(activity))
            InviteFriendActivity.setSelectedAll(activity, false);
        else
            InviteFriendActivity.setSelectedAll(activity, true);
        // The reload passes a null keyword, so any search text is dropped when the flag changes.
        InviteFriendActivity.loadContactsFor(activity, (String)null);
    }

    private InviteFriendActivity activity;
}
