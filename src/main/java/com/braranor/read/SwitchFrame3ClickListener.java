/*
 * Shows frame 3 of the main activity by calling switchFrameView(3) on each click, whichever view
 * was clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class SwitchFrame3ClickListener implements View.OnClickListener {
    public SwitchFrame3ClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
    	this.activity.switchFrameView(3);
    }
    
    final MainActivity activity;
}
