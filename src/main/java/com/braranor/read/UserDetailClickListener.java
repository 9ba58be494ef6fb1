/*
 * Opens a confirm dialog to subscribe to or unsubscribe from the user shown in UserDetailActivity.
 * The title and message depend on isFriend. OK goes to UserDetailConfirmListener, which reads the
 * same flag to pick the request, and Cancel goes to UserDetailCancelListener. Nothing happens
 * until mUserBase is loaded and has a userName.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.view.View;

import com.braranor.read.activity.UserDetailActivity;

public final class UserDetailClickListener implements View.OnClickListener {
    final UserDetailActivity activity;

    public UserDetailClickListener(UserDetailActivity paramUserDetailActivity) {
        activity = paramUserDetailActivity;
    }

    public void onClick(View view) {
        // Clicks before the user data arrives are ignored.
        if (activity.mUserBase == null) {
            return;
        }
        if (activity.mUserBase.userName != null) {
            String title = null;
            String message = null;
            // isFriend is unboxed here, so it must be non-null whenever userName is set.
            if (activity.mUserBase.isFriend.booleanValue()) {
                title = activity.getString(R.string.TitleUnSubs);
                message = activity.getString(R.string.UnSubsContent);
            } else {
                title = activity.getString(R.string.TitleSubs);
                message = activity.getString(R.string.SubsContent);
            }
            // The dialog is built on the activity, so it belongs to that screen's window.
            new AlertDialog.Builder(activity).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok,
                            new UserDetailConfirmListener(this))
                    .setNegativeButton(R.string.cancel,
                            new UserDetailCancelListener(this)).create()
                    .show();
        }
    }
}
