/*
 * Click listener that finishes the MainActivity it was built with on any tap of the view, closing
 * that screen.
 */
package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MainActivity;

public final class CloseClickListener implements OnClickListener {
    private MainActivity activity;
    
    public CloseClickListener(MainActivity parent) {
        this.activity = parent;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }
}
