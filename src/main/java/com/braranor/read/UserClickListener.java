/*
 * Click listener that opens UserDetailActivity for the stored account. It passes the user id, icon
 * id and nickname read from AccountStore as intent extras.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.activity.UserDetailActivity;

public final class UserClickListener implements OnClickListener {
	private MainActivity activity;
	
	public UserClickListener(MainActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		MainActivity.getLogger().debug("llUser is clicked!");
		ContentResolver cr = MainActivity.getAppContext(activity).getContentResolver();
		// All three values come from the account table through the app's content resolver.
		// Whatever getValue returns is put into the intent with no null check.
		String userId = AccountStore.getValue(cr, "account", "userid");
		String userIcon = AccountStore.getValue(cr, "account", "sysiconid");
    	String userName = AccountStore.getValue(cr, "account", "nickname");
		Intent intent = new Intent();
		intent.setClass(MainActivity.getAppContext(activity), UserDetailActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("user_icon", userIcon);
		intent.putExtra("user_name", userName);
        MainActivity.getAppContext(activity).startActivity(intent);
	}
}
