/*
 * Handles a tap on a feed row's up area: records an up vote locally, sends status 3 for the item
 * through the launcher and shows a "+1" toast.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

final class UpVoteClickListener implements View.OnClickListener {
	private FunListAdapter adapter;
	private BookItem item;
	
	UpVoteClickListener(FunListAdapter a, BookItem i) {
		this.adapter = a;
		this.item = i;
	}

	@Override
	public final void onClick(View v) {
		FunListAdapter.log.debug("llUpArea is clicked!");
		BookItemManager.getInstance(this.adapter.context).addUpDown(item.funId, true);
		this.adapter.launcher.launch(this.item.funId, this.item.ownerId, 3, null, 0, this.item);
		Toast.makeText(this.adapter.context, "+1", Toast.LENGTH_SHORT).show();
	}
}
