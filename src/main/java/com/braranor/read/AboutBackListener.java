/*
 * Click listener that closes its AboutActivity by calling finish on it, whichever view was
 * clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.AboutActivity;

public final class AboutBackListener implements View.OnClickListener {
    final AboutActivity activity;
    
    public AboutBackListener(AboutActivity activity) {
		this.activity = activity;
	}
    
	@Override
    public final void onClick(View v) {
        activity.finish();
    }
}
