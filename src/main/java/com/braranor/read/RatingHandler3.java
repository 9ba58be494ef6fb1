/*
 * Handler for the rating screen that maps message codes to actions. Code 0 loads rating data. Code
 * 1 thanks the user and refreshes the user's own rating bar. Code 2 gives brList to the adapter
 * and refreshes user data. Code 3 checks for rating updates with true. UserIconDownloadCallback
 * sends code 2 after an icon download.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.BookRatingActivity;

public final class RatingHandler3 extends Handler {
		final BookRatingActivity activity;
		
		public RatingHandler3(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x00:
					activity.loadBookRatingData();
					break;
				case 0x01:
					Toast.makeText(activity.getApplicationContext(), 
							R.string.rating_thanks_hint, 
							Toast.LENGTH_LONG).show();
					
					// 更新个人评分的评分条
					activity.refleshUserData();
					break;
					
				case 0x02:
					// 表格更新
					activity.brAdapter.setUsers(activity.brList);
					
					// 对应的UserData更新
					activity.refleshUserData();
					
					break;
					
				case 0x03:
					activity.checkBookRatingUpdate(true);
					break;
			}
		}
}
