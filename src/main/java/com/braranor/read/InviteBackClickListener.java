/*
 * Back button listener that finishes the held InviteFriendActivity when clicked, returning the
 * user to the activity beneath it on the back stack.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.InviteFriendActivity;

public final class InviteBackClickListener
        implements android.view.View.OnClickListener
{

    public InviteBackClickListener(InviteFriendActivity invitefriendactivity)
    {
        activity = invitefriendactivity;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }

    private InviteFriendActivity activity;
}
