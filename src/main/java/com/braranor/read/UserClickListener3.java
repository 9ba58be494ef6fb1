/*
 * Opens UserDetailActivity for one user when the row is clicked. The id and name are sent as
 * extras, and the whole UserItem goes under user_item through putSerializable, which requires
 * UserItem to stay Serializable.
 */
package com.braranor.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braranor.read.activity.UserDetailActivity;

final class UserClickListener3 implements View.OnClickListener {
    private UserItem user;
    private UserListAdapter3 adapter;

	UserClickListener3(UserListAdapter3 adapter, UserItem user) {
        this.adapter = adapter;
        this.user = user;
	}

	@Override
	public final void onClick(View view) {
        UserListAdapter3.log.trace("onclick userId:"+user.id+",name:" + user.name);

		Intent intent = new Intent();
		intent.setClass(adapter.context, UserDetailActivity.class);
		// The new-task flag lets startActivity succeed even when the adapter's context is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("user_id", user.id);
		intent.putExtra("user_name", user.name);

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_item", user);
        intent.putExtras(bundle);

        adapter.context.startActivity(intent);
	}
}
