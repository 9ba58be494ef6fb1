/*
 * Handles a tap on a review's down area. It stores progress 2 for the review and submits status 2
 * with the review's ids through the rating helper, then shows a "+1" toast.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

final class UserDownClickListener implements View.OnClickListener {
	private UserListAdapter adapter;
	private BookInfo info;
	
	UserDownClickListener(UserListAdapter a, BookInfo i) {
		this.adapter = a;
		this.info = i;
	}

	@Override
	public final void onClick(View v) {
		UserListAdapter.log.debug("llDownArea is clicked!");
		BookItemManager.getInstance(this.adapter.context).setProgress(info.catalogId, 2);
		this.adapter.launcher.submitRating(this.info.catalogId, this.info.catalogName, 2);
		Toast.makeText(this.adapter.context, "+1", Toast.LENGTH_SHORT).show();
	}
}
