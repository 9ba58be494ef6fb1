/*
 * Maps message codes from the money screen onto UI steps: 3 redraws the adapter and updates the
 * view, 6 starts a load, and 7 and 8 both show the same toast; other codes are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.MyMoneyActivity;

public final class MyMoneyHandler extends Handler {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public MyMoneyHandler(MyMoneyActivity c) {
		activity = c;
	}

	/*****************************************************************************************************
	 * Message Handler
	 * */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 3:
			MyMoneyActivity.getAdapter(activity).notifyDataSetChanged();
			MyMoneyActivity.updateView(activity);
			break;
		case 6:
			MyMoneyActivity.startLoad(activity);
		    break;
		case 7:
			// Codes 7 and 8 share one string resource, so the user sees the same toast for either
			// code.
			Toast.makeText(MyMoneyActivity.getContext(activity), 
					R.string.download_chapter_list,
					Toast.LENGTH_LONG).show();break;
		case 8:
			Toast.makeText(MyMoneyActivity.getContext(activity), 
					R.string.download_chapter_list,
					Toast.LENGTH_LONG).show();break;
		}
	}
	
	private MyMoneyActivity activity;
}
