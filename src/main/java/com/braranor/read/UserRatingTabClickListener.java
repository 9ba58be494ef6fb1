/*
 * Switches the book user screen to tab 0 on each click; the right button then opens the rating
 * page for the book.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookUserActivity;

public final class UserRatingTabClickListener implements View.OnClickListener {
    public UserRatingTabClickListener(final BookUserActivity ba) {
    	this.activity = ba;
    }
    @Override
    public final void onClick(View view) {
        this.activity.switchTabView(0);
    }
    final BookUserActivity activity;
}
