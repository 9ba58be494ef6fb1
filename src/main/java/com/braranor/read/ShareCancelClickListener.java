/*
 * Closes the share panel with false, the flag used when no target was picked, and sets the share
 * channel back to 0 after the panel is closed.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class ShareCancelClickListener implements View.OnClickListener {

    private MainActivity activity;

    public ShareCancelClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llShareCancel");

        MainActivity.closeSharePanel(activity, false);

        MainActivity.setShareChannel(activity, 0);
    }
}
