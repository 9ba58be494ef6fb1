/*
 * Forwards a click on the user order button to the main activity's onClickUserOrder after a debug
 * log line.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class UserOrderClickListener implements View.OnClickListener {
    public UserOrderClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.debug("on user order button");
        this.activity.onClickUserOrder();
    }
    
    final MainActivity activity;
}
