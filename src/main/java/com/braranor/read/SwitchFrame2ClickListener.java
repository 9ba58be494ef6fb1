/*
 * Shows frame 2 of the main activity by calling switchFrameView(2) on each click, whichever view
 * was clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class SwitchFrame2ClickListener implements View.OnClickListener {
    public SwitchFrame2ClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.switchFrameView(2);
    }
    
    final MainActivity activity;
}
