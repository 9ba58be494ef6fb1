/*
 * Turns message codes into UI steps on the search result activity, on the looper of the thread
 * that builds it: 0 starts loading, 2 pushes the current book list into the adapter and redraws,
 * while 1 and 3 show an error and close the screen.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.SearchFunResultActivity;

public final class FunResultHandler extends Handler {
	/*****************************************************************************************************
	 * Constructor
	 * */	
	public FunResultHandler(SearchFunResultActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Message Handler
	 * */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			SearchFunResultActivity.startLoading(activity);
			break;
		case 2:
			// The adapter gets the book list again before notifyDataSetChanged, so the redraw
			// reads the books as they are now, and the visibility refresh runs after the adapter
			// holds them.
			SearchFunResultActivity.getAdapter(activity).setFuns(SearchFunResultActivity.getBookList(activity));
			SearchFunResultActivity.getAdapter(activity).notifyDataSetChanged();
			SearchFunResultActivity.refreshListVisibility(activity);
			break;
		case 1:
			// Codes 1 and 3 differ only in which error string they set on the empty view and toast
			// before finishing; any other code is ignored.
			SearchFunResultActivity.getEmptyView(activity).setText(R.string.empty_error);
			Toast.makeText(SearchFunResultActivity.getContext(activity), R.string.empty_error,
					Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 3:
			SearchFunResultActivity.getEmptyView(activity).setText(R.string.empty_error_20);
			Toast.makeText(SearchFunResultActivity.getContext(activity), R.string.empty_error_20,
					Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}
	
	private SearchFunResultActivity activity;
}
