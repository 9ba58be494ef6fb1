/*
 * Shows frame 0 of the main activity by calling switchFrameView(0) on each click, whichever view
 * was clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class SwitchFrame0ClickListener implements View.OnClickListener {
    public SwitchFrame0ClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.switchFrameView(0);
    }
    
    final MainActivity activity;
}
