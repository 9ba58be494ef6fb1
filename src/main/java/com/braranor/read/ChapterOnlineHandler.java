/*
 * Runs on the thread that created it and turns message codes sent by background work into actions
 * on ChapterOnlineActivity: loading the property file, showing failure toasts, or refreshing the
 * chapter list. Codes not handled here are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.ChapterOnlineActivity;

public final class ChapterOnlineHandler extends Handler {

	private final ChapterOnlineActivity activity;

	public ChapterOnlineHandler(ChapterOnlineActivity c) {
		activity = c;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			activity.loadPropertyFile();
			break;

		case 8:
			Toast.makeText(activity.mContext,
					R.string.book_content_download_fail, Toast.LENGTH_LONG)
					.show();
			break;
		// Codes 7 and 8 show the same download-failure toast.
		case 7:
			Toast.makeText(activity.mContext,
					R.string.book_content_download_fail, Toast.LENGTH_LONG)
					.show();
			break;
		case 3:
			// Rebinds the adapter to the activity's current chapterList, then refreshes the list
			// view with false.
			activity.chapterAdapter.updateData(activity.chapterList);
			activity.chapterAdapter.notifyDataSetChanged();
			activity.refleshListViewData(false);
			break;
		case 26:
			Toast.makeText(activity.mContext, R.string.shuda_connect_error,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
