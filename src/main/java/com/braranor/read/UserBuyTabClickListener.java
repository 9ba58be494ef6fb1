/*
 * Switches the book user screen to tab 2 on each click; on that tab the right button downloads or
 * opens the book.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookUserActivity;

public final class UserBuyTabClickListener implements View.OnClickListener {
    public UserBuyTabClickListener(final BookUserActivity ba) {
    	this.activity = ba;
    }
    @Override
    public final void onClick(View view) {
        this.activity.switchTabView(2);
    }
    final BookUserActivity activity;
}
