/*
 * Routes a click on the book status button to the main activity's onClickBookStatus after writing
 * a debug log line; the clicked view is not used.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class BookStatusClickListener2 implements View.OnClickListener {
    public BookStatusClickListener2(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.debug("on book status button");
        this.activity.onClickBookStatus();
    }
    
    final MainActivity activity;
}
