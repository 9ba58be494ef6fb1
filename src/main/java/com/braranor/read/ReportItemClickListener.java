/*
 * Handles a chosen report reason. It stores progress 3 for the review, which closes voting on its
 * next bind. It then submits status 3 through the rating helper and shows a confirmation toast.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.widget.Toast;

final class ReportItemClickListener implements DialogInterface.OnClickListener {
	private ReportClickListener listener;
	
	ReportItemClickListener(ReportClickListener l) {
		this.listener = l;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The chosen index is only logged; every reason submits the same status.
		UserListAdapter.log.infoIfEnabled("onclick item:" + which);
		BookItemManager.getInstance(this.listener.adapter.context).setProgress(listener.info.catalogId, 3);
		this.listener.adapter.launcher.submitRating(listener.info.catalogId, listener.info.catalogName, 3);
		Toast.makeText(this.listener.adapter.context, "您的举报信息已提交，我们将会在24小时内重新审核该评论，并进行相应的处理。", Toast.LENGTH_SHORT).show();
	}
}
