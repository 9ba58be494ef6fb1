/*
 * Close-button handler that finishes the given MpActivity and keeps no other state.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MpActivity;

public final class MpCloseClickListener implements View.OnClickListener {
    final MpActivity activity;

    public MpCloseClickListener(MpActivity MpActivity2) {
        activity = MpActivity2;
    }

    public final void onClick(View paramView) {
        activity.finish();
    }
}
