/*
 * Click listener that asks the user to confirm a friend change before it happens. It reads the
 * user info from UserDetailActivity. It shows remove texts when that user is already a friend and
 * follow texts otherwise. Its OK button goes to UserDetailDialogListener and its cancel button to
 * CancelDialogListener, and both are handed this listener.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.UserDetailActivity;

public final class ConfirmDialogClickListener implements OnClickListener {
    final UserDetailActivity activity;

    public ConfirmDialogClickListener(UserDetailActivity parent) {
        this.activity = parent;
    }
    
    public final void onClick(View v) {
        // Without user info or a user id there is nothing to confirm, so no dialog is shown.
        if (null == UserDetailActivity.getUserInfo(activity)
        		|| null == UserDetailActivity.getUserInfo(activity).userId) {
            return;
        }

        String title;
        String message;
        if (UserDetailActivity.getUserInfo(activity).isFriend) {
            title = activity.getString(R.string.text_confirm_remove_title);
            message = activity.getString(R.string.text_confirm_remove_message);
        } else {
            title = activity.getString(R.string.text_confirm_follow_title);
            message = activity.getString(R.string.text_confirm_follow_message);
        }

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, new UserDetailDialogListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .create().show();
    }
}
