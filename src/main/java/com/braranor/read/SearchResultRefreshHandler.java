/*
 * Handler for the local search screen that refreshes the list view on message 3, the code
 * SearchTask sends after filling bookItemList. Other codes are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.read.activity.SearchResultActivity;

public final class SearchResultRefreshHandler extends Handler {
	final SearchResultActivity activity;

	public SearchResultRefreshHandler(SearchResultActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 3: // '\003'
			activity.refleshListViewData();
			break;
		}
	}
}
