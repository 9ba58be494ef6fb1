/*
 * Sends status 7 for the feed item through the launcher when share is tapped, which makes
 * MainActivity enter share mode for that item.
 */
package com.braranor.read;

import android.view.View;

final class ShareClickListener2 implements View.OnClickListener {
	private FunListAdapter adapter;
	private BookItem item;
	
	ShareClickListener2(FunListAdapter a, BookItem i) {
		this.adapter = a;
		this.item = i;
	}
	
	@Override
	public final void onClick(View v) {
		FunListAdapter.log.debug("llBtnShare is clicked!");
		this.adapter.launcher.launch(this.item.funId, this.item.ownerId, 7, null, 0, this.item);
	}
}
