/*
 * Handles a choice in the invite-type dialog built by InviteItemClickListener, where item 0 is the
 * message option and item 1 is the mail option.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.InviteFriendActivity;

final class InviteDialogClickListener
        implements android.content.DialogInterface.OnClickListener
{

    InviteDialogClickListener(InviteItemClickListener invitelistener,
            ContactInfo contactinfo)
    {
        adapter = invitelistener;
        item = contactinfo;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        InviteFriendActivity.getLogger().infoIfEnabled(
                (new StringBuilder("onclick item:")).append(which).toString());
        // Index 0 sends an SMS; every other index, including 1, sends mail to the same contact.
        switch(which)
        {
        case 0: // '\0'
            InviteFriendActivity.sendSms(adapter.activity, item);
            break;

        default:
            InviteFriendActivity.sendMail(adapter.activity, item);
            break;
        }
    }

    private InviteItemClickListener adapter;
    private ContactInfo item;
}
