/*
 * Runnable that loads the InviteFriendActivity's contacts with a null keyword, the same call the
 * search listener makes when its input is blank.
 */
package com.braranor.read;

import com.braranor.fun.activity.InviteFriendActivity;

public final class ContactLoadRunnable
        implements Runnable
{

    public ContactLoadRunnable(InviteFriendActivity invitefriendactivity)
    {
        activity = invitefriendactivity;
    }

    public final void run()
    {
        InviteFriendActivity.loadContactsFor(activity, (String)null);
    }

    private InviteFriendActivity activity;
}
