/*
 * Handles a tap on a review's up area. It stores progress 1 for the review and submits status 1
 * through the rating helper, then shows a "+1" toast.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

final class UserUpClickListener implements View.OnClickListener {
	private UserListAdapter adapter;
	private BookInfo info;
	
	UserUpClickListener(UserListAdapter a, BookInfo i) {
		this.adapter = a;
		this.info = i;
	}

	@Override
	public final void onClick(View v) {
		UserListAdapter.log.debug("llUpArea is clicked!");
		BookItemManager.getInstance(this.adapter.context).setProgress(info.catalogId, 1);
		this.adapter.launcher.submitRating(this.info.catalogId, this.info.catalogName, 1);
		Toast.makeText(this.adapter.context, "+1", Toast.LENGTH_SHORT).show();
	}
}
