/*
 * Switches the book user screen to tab 3 on each click; on that tab the right button only logs.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookUserActivity;

public final class UserReadTabClickListener implements View.OnClickListener {
    public UserReadTabClickListener(final BookUserActivity ba) {
    	this.activity = ba;
    }
    
    @Override
    public final void onClick(View view) {
        this.activity.switchTabView(3);
    }
    final BookUserActivity activity;
}
