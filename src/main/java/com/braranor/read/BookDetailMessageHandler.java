/*
 * Dispatches messages for the book detail activity by their what code, calling back into the
 * activity to load data, refresh views or show failure toasts; codes outside 0 to 6 are ignored.
 * The no-argument Handler constructor binds it to the looper of the thread that creates it.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.BookDetailActivity;

// BookDetailActivity 的方法的handler
public final class BookDetailMessageHandler extends Handler {
	final BookDetailActivity activity;

	public BookDetailMessageHandler(BookDetailActivity bookdetailactivity) {
		super();
		activity = bookdetailactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 0:
			activity.bveNotice.setText(R.string.bve_notice4);
			activity.loadBveData();
			break;
		case 1:
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(activity.getApplicationContext(),
					R.string.bve_loaddata_faild, 1).show();
			activity.bveNotice.setText(R.string.bve_loaddata_faild);
			break;
		case 2:
			activity.loadBookData();
			break;

		case 3:
			Toast.makeText(activity.getApplicationContext(),
					R.string.pic_loaddata_faild, 1).show();
			break;
		case 4:
			// The adapter takes the activity's current list before it is told to redraw.
			activity.bveAdapter.updateData(activity.bveList);
			activity.bveAdapter.notifyDataSetChanged();
			activity.refleshViewData();
			break;
		case 5:
			activity.initUiData();
			break;
		case 6:
			activity.refreshLogo();
			break;
		}
	}
}
