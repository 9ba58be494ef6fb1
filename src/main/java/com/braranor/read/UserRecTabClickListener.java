/*
 * Switches the book user screen to tab 1 on each click; the right button then opens the rating
 * page with isRec true.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookUserActivity;

public final class UserRecTabClickListener implements View.OnClickListener {
    public UserRecTabClickListener(final BookUserActivity ba) {
    	this.activity = ba;
    }
    @Override
    public final void onClick(View view) {
        this.activity.switchTabView(1);
    }
    final BookUserActivity activity;
}
