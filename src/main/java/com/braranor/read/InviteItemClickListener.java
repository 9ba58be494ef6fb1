/*
 * Reacts to a tap on a contact row by recording the contact's id on the activity and then
 * inviting. A contact with only a phone number gets an SMS, one with only an email gets mail, and
 * one with both or neither is offered a two-item dialog handled by InviteDialogClickListener.
 * Contacts not marked as invitable get a toast instead.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.braranor.fun.activity.InviteFriendActivity;

public final class InviteItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    public InviteItemClickListener(InviteFriendActivity invitefriendactivity)
    {
        activity = invitefriendactivity;
    }

    public final void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        // Nothing happens until getContactList is non-null; the contact itself is then read from
        // getContacts at the clicked position.
        if(InviteFriendActivity.getContactList(activity) == null)
            return;
        InviteFriendActivity.getLogger().debug(
                (new StringBuilder("onclick posistion:")).append(position)
                        .toString());
        ContactInfo contactInfo = (ContactInfo)InviteFriendActivity.getContacts(
                activity).get(position);
        // The id is stored before the invitability check, so a refused contact still becomes the
        // last one clicked.
        InviteFriendActivity.setLastContactId(activity, contactInfo.contactId);
        if(contactInfo.canInvite)
        {
            InviteFriendActivity.getLogger().infoIfEnabled(
                    "on click to invite friend");
            if(contactInfo.email == null && contactInfo.phone != null)
                InviteFriendActivity.sendSms(activity, contactInfo);
            else
            if(contactInfo.email != null && contactInfo.phone == null)
            {
                InviteFriendActivity.sendMail(activity, contactInfo);
            } else
            {
                // Index 0 must stay the message option and index 1 the mail option, because
                // InviteDialogClickListener sends an SMS for 0 and mail for anything else.
                CharSequence inviteTypes[] = new CharSequence[2];
                inviteTypes[0] = activity.getString(R.string.SEND_MSG);
                inviteTypes[1] = activity.getString(R.string.SEND_MAIL);
                (new AlertDialog.Builder(InviteFriendActivity.getAppContext(activity))).setTitle(R.string.SELECT_INVITE_TYPE).setItems(inviteTypes, new InviteDialogClickListener(
                        this, contactInfo)).show();
            }
        } else
        {
            InviteFriendActivity.getLogger().infoIfEnabled(
                    "on click to the user that can not to be invited");
            Toast.makeText(InviteFriendActivity.getAppContext(activity),
                    activity.getText(R.string.CAN_NOT_INVITE).toString(), 1)
                    .show();
        }
    }

    /**
     * Package-visible so InviteDialogClickListener can reach the activity.
     */
    final InviteFriendActivity activity;
}
