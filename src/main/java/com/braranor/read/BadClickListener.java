/*
 * Reports a "bad" vote on a rating row. A tap passes the row's book id and name, with operation
 * code 2, to the adapter's callback; with no callback set, the tap does nothing.
 */
package com.braranor.read;

import android.view.View;

final class BadClickListener implements View.OnClickListener{
	private UserListAdapter2 adapter; 
	private BookDetail user;
	
	BadClickListener(UserListAdapter2 adapter, BookDetail user) {
        this.adapter = adapter;
        this.user = user;
    }
	
	public final void onClick(View v) {
		UserListAdapter2.LOG.trace("onclick rsp bad,"+user.bookId);
		if(adapter.callback != null) {
			adapter.callback.handleBookOperation(user.bookId,user.bookName,2);
		}
	}
	
}
