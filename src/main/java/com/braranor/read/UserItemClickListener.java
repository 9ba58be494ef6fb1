/*
 * Opens UserDetailActivity for the author of the tapped review. The user id comes from catalogName
 * and the display name from iconUrl.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.fun.activity.UserDetailActivity;

final class UserItemClickListener implements View.OnClickListener {
	private UserListAdapter adapter;
	private BookInfo info;
	
	UserItemClickListener(UserListAdapter a, BookInfo i) {
		this.adapter = a;
		this.info = i;
	}

	@Override
	public final void onClick(View v) {
		UserListAdapter.log.debug("onclick userId:" + this.info.catalogName + ",name:" + this.info.iconUrl);
		Intent intent = new Intent();  
        intent.setClass(this.adapter.context, UserDetailActivity.class);
        // NEW_TASK lets the start succeed when the adapter's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_id", this.info.catalogName);
        intent.putExtra("user_name", this.info.iconUrl);

        this.adapter.context.startActivity(intent);
	}
}
