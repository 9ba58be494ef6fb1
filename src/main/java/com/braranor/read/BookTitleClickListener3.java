/*
 * Hands a click on the book title straight to the main activity's onClickBookTitle, with one debug
 * log line written first.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class BookTitleClickListener3 implements View.OnClickListener {
    public BookTitleClickListener3(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.debug("on book title click");
        this.activity.onClickBookTitle();
    }
    
    final MainActivity activity;
}
