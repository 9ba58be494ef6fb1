/*
 * Invite-button handler that logs the click and shows a not-supported toast instead of starting
 * any invite.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.MpActivity;

public final class MpInviteClickListener implements View.OnClickListener {
    final MpActivity activity;

    public MpInviteClickListener(MpActivity MpActivity2) {
        activity = MpActivity2;
    }

    public final void onClick(View paramView) {
        MpActivity.log.info("on click to invite friend");
        // The literal 1 equals Toast.LENGTH_LONG.
        Toast.makeText(activity.getApplicationContext(),
                R.string.not_supported_yet, 1).show();
    }
}
