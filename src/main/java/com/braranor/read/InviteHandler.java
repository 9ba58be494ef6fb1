/*
 * Handler that applies InviteFriendActivity updates on the thread that created it, choosing the
 * action by message code; each message is logged with its code first.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.InviteFriendActivity;

public final class InviteHandler extends Handler
{

    public InviteHandler(InviteFriendActivity invitefriendactivity)
    {
        activity = invitefriendactivity;
    }

    public final void handleMessage(Message msg)
    {
        InviteFriendActivity.getLogger().debug(
                (new StringBuilder("handleMessage:")).append(msg.what)
                        .toString());
        // 6 starts a contact load, 3 refreshes the invite adapter and the view, and 7 and 8 both
        // show the same SMS failure toast; any other code is only logged.
        switch(msg.what)
        {
        case 6: // '\006'
            InviteFriendActivity.startContactLoad(activity);
            break;

        case 3: // '\003'
            InviteFriendActivity.getInviteAdapter(activity).notifyDataSetChanged();
            InviteFriendActivity.refreshView(activity);
            break;

        case 7: // '\007'
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(InviteFriendActivity.getAppContext(activity),
                    R.string.SMS_SEND_FAIL, 1).show();
            break;

        case 8: // '\b'
            Toast.makeText(InviteFriendActivity.getAppContext(activity),
                    R.string.SMS_SEND_FAIL, 1).show();
            break;
        }
    }

    private InviteFriendActivity activity;
}
