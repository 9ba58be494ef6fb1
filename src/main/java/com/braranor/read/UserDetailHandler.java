package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.UserDetailActivity;

/**
 * Dispatches on msg.what: 0 starts loading, 1 shows a network toast and then binds, 3 binds. Other
 * codes are ignored.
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
