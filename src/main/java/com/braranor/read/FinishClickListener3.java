/*
 * Click handler that finishes the given FunDetailActivity, whichever view was clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.FunDetailActivity;

/**
 * finish listener
 *
 */
public final class FinishClickListener3 implements View.OnClickListener {

    private FunDetailActivity activity;
    
    public FinishClickListener3(FunDetailActivity activity) {
    	this.activity = activity;
	}

	public final void onClick(View v) {
        activity.finish();
    }
}
