/*
 * Finishes the book user activity on each click of the view it is attached to; nothing is saved
 * first.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookUserActivity;

public final class UserBackClickListener implements View.OnClickListener {
    public UserBackClickListener(final BookUserActivity ba) {
    	this.activity = ba;
    }
   
    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
    final BookUserActivity activity;
}
