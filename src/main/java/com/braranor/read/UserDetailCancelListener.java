/*
 * Cancel handler for the subscribe dialog built by UserDetailClickListener; its click changes
 * nothing.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class UserDetailCancelListener implements android.content.DialogInterface.OnClickListener {
    final UserDetailClickListener parent;

    UserDetailCancelListener(UserDetailClickListener userdetailclicklistener) {
        parent = userdetailclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
