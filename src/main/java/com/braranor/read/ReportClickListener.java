/*
 * Opens a cancelable dialog that lists four reasons for reporting a review.
 * ReportItemClickListener handles the choice and reaches the adapter and info through this
 * listener's fields.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.view.View;

final class ReportClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final BookInfo info;

	ReportClickListener(UserListAdapter a, BookInfo i) {
		this.adapter = a;
		this.info = i;
	}
	
	@Override
	public final void onClick(View v) {
		UserListAdapter.log.debug("llBtnReport is clicked!");

		CharSequence[] items = { "暴力色情", "广告", "人身攻击", "其他情况" };
		new AlertDialog.Builder(this.adapter.context)
		.setTitle("举报！请选择您举报这个评论的原因：")
		.setCancelable(true)
		.setItems(items, new ReportItemClickListener(this))
		.show();
	}
}
