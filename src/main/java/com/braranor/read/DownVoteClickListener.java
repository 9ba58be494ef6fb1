/*
 * Handles a tap on a feed row's down area: records a down vote locally, sends status 4 for the
 * item through the launcher and shows a "+1" toast.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

final class DownVoteClickListener implements View.OnClickListener {
	private FunListAdapter adapter;
	private BookItem item;
	
	DownVoteClickListener(FunListAdapter a, BookItem i) {
		this.adapter = a;
		this.item = i;
	}

	@Override
	public final void onClick(View v) {
		FunListAdapter.log.debug("llDownArea is clicked!");
		BookItemManager.getInstance(this.adapter.context).addUpDown(item.funId, false);
		this.adapter.launcher.launch(this.item.funId, this.item.ownerId, 4, null, 0, this.item);
		Toast.makeText(this.adapter.context, "+1", Toast.LENGTH_SHORT).show();
	}
}
