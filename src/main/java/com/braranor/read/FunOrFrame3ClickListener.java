/*
 * Sends a click to the main activity's onclickFun when bShowUmeFun is true, and otherwise switches
 * to frame 3 through switchFrameView.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class FunOrFrame3ClickListener implements View.OnClickListener {
    public FunOrFrame3ClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v){
    	if(this.activity.bShowUmeFun){
    		this.activity.onclickFun();
    	}else{
            this.activity.switchFrameView(3);
    	}
    }
    
    final MainActivity activity;
}
