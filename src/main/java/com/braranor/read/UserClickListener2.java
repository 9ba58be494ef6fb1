/*
 * Opens UserDetailActivity when a rating row's user image is tapped. It passes the BookDetail's
 * bookName as "user_id" and authorName as "user_name". FLAG_ACTIVITY_NEW_TASK lets the start work
 * even when the adapter's context is not an activity.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.UserDetailActivity;

final class UserClickListener2 implements View.OnClickListener {
	private UserListAdapter2 adapter;
	private BookDetail user;
	
	UserClickListener2(UserListAdapter2 adapter, BookDetail user) {
		this.adapter = adapter;
		this.user = user;
	}
	
	public final void onClick(View v) {
		UserListAdapter2.LOG.trace("onclick userId:"+user.bookName+",name:"+user.authorName);
		  Intent intent = new Intent();
		  intent.setClass(adapter.context, UserDetailActivity.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  intent.putExtra("user_id",user.bookName);
		  intent.putExtra("user_name",user.authorName);
		  adapter.context.startActivity(intent);
	}
}
