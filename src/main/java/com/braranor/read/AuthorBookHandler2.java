/*
 * Handler for the author book list screen that acts on three message codes and ignores any other.
 * Code 0 starts an asynchronous book load. Code 1 shows a long toast saying the download failed.
 * Code 2 gives the loaded book list to the adapter and redraws the screen.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.AuthorBookActivity;

public final  class AuthorBookHandler2 extends Handler {

	private AuthorBookActivity activity; 
	
	public AuthorBookHandler2(AuthorBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x00:
			AuthorBookActivity.loadBooksAsync(this.activity);
			break;
		case 0x01:
			Toast.makeText(AuthorBookActivity.getContext(this.activity), 
			R.string.download_data_failure, 
			Toast.LENGTH_LONG).show(); 
			break;
		case 0x02:
			// 表格更新
			AuthorBookActivity.getAdapter(this.activity).setFuns(AuthorBookActivity.getBookList(this.activity));
			// The adapter gets the new list first, so that this redraw and refreshViews both work
			// on the fresh data.
			AuthorBookActivity.getAdapter(this.activity).notifyDataSetChanged();
			
			AuthorBookActivity.refreshViews(this.activity);
			break;
		}
	}

}
