/*
 * Turns message codes on the search screen into UI steps, logging each code first: 3 redraws the
 * keyword adapter and refreshes the view, 6 starts a load with true passed as its flag, and 7 and
 * 8 both show one fixed toast text; other codes are only logged.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.SearchActivity;

public final class SearchHandler extends Handler {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public SearchHandler(SearchActivity c) {
		activity = c;
	}

	/*****************************************************************************************************
	 * Message Handler
	 * */
	@Override
	public final void handleMessage(final Message msg) {
		SearchActivity.getLogger().debug("handleMessage:" + msg.what);
		switch (msg.what) {
		case 3:
			SearchActivity.getAdapter(activity).notifyDataSetChanged();
			SearchActivity.refreshView(activity);
			break;
		case 6:
			SearchActivity.startLoad(activity, true);
		    break;
		case 7:
			// The toast text is an inline literal, not a string resource, and codes 7 and 8 share
			// it.
			Toast.makeText(SearchActivity.getContext(activity), 
					"\u66f4\u65b0\u641c\u7d22\u70ed\u8bcd\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					Toast.LENGTH_LONG).show();break;
		case 8:
			Toast.makeText(SearchActivity.getContext(activity), 
					"\u66f4\u65b0\u641c\u7d22\u70ed\u8bcd\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					Toast.LENGTH_LONG).show();break;
		}
	}
	
	private SearchActivity activity;
}
