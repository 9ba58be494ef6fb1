/*
 * Drives the author book screen by message code: 0 starts loading the author's book data, 1 shows
 * a long failure toast, and 2 pushes the activity's current book list into the adapter and
 * redraws. Any other code is ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.AuthorBookActivity;

public final class AuthorBookHandler extends Handler {
	final AuthorBookActivity activity;
	
	public AuthorBookHandler(AuthorBookActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadAuthorBookData();
                break;
            case 1:
            	Toast.makeText(activity.mContext, R.string.get_book_failure, Toast.LENGTH_LONG).show();
                break;
            case 2:
            	// The adapter gets the new list before notifyDataSetChanged, and only then does
            	// the rest of the view refresh.
            	activity.bookAdapter.setBooks(activity.bookList);
            	activity.bookAdapter.notifyDataSetChanged();
                activity.refleshViewData();
                break;
        }
    }
}
