package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.UserDetailActivity;

/**
 * Dispatches on msg.what: 0 starts loading, 1 and 5 show a network toast and then bind, 3 binds, 4
 * requests the profile again. Other codes are ignored.
 */
public final class UserDetailHandler extends Handler {
	private UserDetailActivity activity;
	
	public UserDetailHandler(UserDetailActivity a) {
		super();
		this.activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			UserDetailActivity.startLoading(this.activity);
			break;
		case 4: // the friend state changed: the profile is requested again
			UserDetailActivity.reloadUser(this.activity);
			break;
		case 5:
		case 1: // 提示失败后继续刷新界面
			Toast.makeText(this.activity.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
		// Case 1 falls through to here on purpose, so a failure still rebinds the screen.
		case 3: 
			UserDetailActivity.bindUserInfo(this.activity);
			break;
		default:
			break;
		}
	}
}
