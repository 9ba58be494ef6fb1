package com.braranor.read;

import android.content.DialogInterface;

final class UserDetailConfirmListener implements DialogInterface.OnClickListener {
    final UserDetailClickListener parent;

    UserDetailConfirmListener(UserDetailClickListener userdetailclicklistener) {
        parent = userdetailclicklistener;
    }

    /**
     * Reads the subscription flag when the user confirms, not when the dialog opened.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        // 1 subscribes, 2 unsubscribes an already subscribed user
        int subscribeType = 1;
        if (parent.activity.mUserBase.isSubscribed.booleanValue()) {
            subscribeType = 2;
        }
        parent.activity.m_SH.updateFriendStatus(parent.activity.mUserId, subscribeType);
    }
}
