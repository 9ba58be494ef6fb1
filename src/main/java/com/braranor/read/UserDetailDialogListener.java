/*
 * Confirms a follow change on the user detail screen. It sends status 2 when the user is already a
 * friend, otherwise 1, with the user id through the activity's helper.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.UserDetailActivity;

// 取消关注的对话框确认动作响应实体类
final class UserDetailDialogListener implements DialogInterface.OnClickListener{

	private ConfirmDialogClickListener listener;
	
	UserDetailDialogListener(ConfirmDialogClickListener l) {
		super();
		this.listener = l;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		
		int status = 1;
		if(UserDetailActivity.getUserInfo(listener.activity).isFriend == true) { // 已关注，点击执行取消关注操作
			status = 2;
		}
		// 执行是否关注的指令
		listener.activity.helper.updateFriendStatus(UserDetailActivity.getUserId(listener.activity), status);
	}
}
