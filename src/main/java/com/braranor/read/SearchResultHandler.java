/*
 * Carries out online search steps by message code on the handler's thread. Code 0 loads author
 * book data; code 2 pushes bookList into the adapter and refreshes the view. Codes 1 and 3 show a
 * download-failure or no-result notice and close the activity. Other codes are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.OnlineSearchBookActivity;

public final class SearchResultHandler extends Handler {
	final OnlineSearchBookActivity activity;

	public SearchResultHandler(OnlineSearchBookActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0: // '\0'
			activity.loadAuthorBookData();
			break;

		case 1: // '\001'
			activity.tvNotice.setText(R.string.keyword_dl_fail);
			Toast.makeText(activity.mContext, R.string.keyword_dl_fail, Toast.LENGTH_LONG).show();
			activity.finish();
			break;

		case 2: // '\002'
			// The list is set before notifyDataSetChanged, so the adapter reports the new books.
			activity.bookAdapter.setBooks(activity.bookList);
			activity.bookAdapter.notifyDataSetChanged();
			activity.refleshViewData();
			break;

		case 3: // '\003'
			activity.tvNotice.setText(R.string.keyword_none);
			Toast.makeText(activity.mContext, R.string.keyword_none, Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}
}
