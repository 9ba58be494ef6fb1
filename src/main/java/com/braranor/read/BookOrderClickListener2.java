/*
 * Forwards a click on the book order button to the main activity's onClickBookOrder, logging a
 * debug line before the call.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class BookOrderClickListener2 implements View.OnClickListener {
    public BookOrderClickListener2(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.debug("on book order button");
        this.activity.onClickBookOrder();
    }
    
    final MainActivity activity;
}
