/*
 * Closes the share menu through finShareMenu(false) when its cancel item is tapped; the other
 * share items pass true instead.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class ShareCancelClickListener2 implements View.OnClickListener {
    public ShareCancelClickListener2(final MainActivity ma) {
    	this.activity = ma;
    }
    @Override
    public final void onClick(View v) {
        MainActivity.log.verbose("llShareCancel");
        this.activity.finShareMenu(false);
    }
       
    final MainActivity activity;
}
