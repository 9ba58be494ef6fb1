/*
 * Does the same as ShareCancelClickListener: it closes the share panel with false, then sets the
 * share channel to 0. Only the logged tag differs.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class ShareClickListener implements View.OnClickListener {

    private MainActivity activity;

    public ShareClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llShare");

        MainActivity.closeSharePanel(this.activity, false);

        MainActivity.setShareChannel(this.activity, 0);
    }
}
