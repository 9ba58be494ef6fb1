/*
 * Shows frame 1 of the main activity by calling switchFrameView(1) on each click, whichever view
 * was clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class SwitchFrame1ClickListener implements View.OnClickListener {
    public SwitchFrame1ClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.switchFrameView(1);
    }
    final MainActivity activity;
}
